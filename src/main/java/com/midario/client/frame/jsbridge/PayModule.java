package com.midario.client.frame.jsbridge;

import java.util.Hashtable;

import com.midario.client.frame.ClientEngine;

public final class PayModule implements c.a.a.c.a_2 {
	private static PayModule instances[];
	private static final String names[] = {
		"pay"
	};
	public static String payToken = null;
	private int index;

	private PayModule(int index) {
		this.index = index;
	}

	private static synchronized void initInstances() {
		if (instances == null) {
			instances = new PayModule[names.length];
			for (int i = 0; i < names.length; i++)
				instances[i] = new PayModule(i);

		}
	}

	@Override
	public final int a(c.a.a.c.b_2 params, int count)
	{
		switch(index)
		{
		case 0:
		        c.a.a.b.a_2.a(count >= 4, "Not enough parameters for get Global");
		        String merchID = (String)c.a.a.b.a_2.a(params, 1, "string", names[0]);
		        String orderId = (String)c.a.a.b.a_2.a(params, 2, "string", names[0]);
		        String subTime = (String)c.a.a.b.a_2.a(params, 3, "string", names[0]);
		        payToken = (String)c.a.a.b.a_2.a(params, 4, "string", names[0]);
		        
		        // hand the order to the payment screen on the UI thread
		        Hashtable ht = new Hashtable();
		        ht.put("merchID", merchID);
		        ht.put("mOrderId", String.valueOf(Integer.parseInt(orderId)));
		        ht.put("mSubTime", subTime);
		        ClientEngine.getInstance().runOnUi(new PayTask(this, ht));
		        break;

		default:
		        break;
		}
		return 0;
	}

	@Override
	public final String toString() {
		return (new StringBuilder("tbh.")).append(names[index]).toString();
	}

	public static void register(c.a.a.c.f engine) {
		initInstances();
		c.a.a.c.g pay = new c.a.a.c.h((byte) 0);
		engine.a().a("tbh", pay);
		for (int i = 0; i < names.length; i++) {
			pay.a(names[i], instances[i]);
		}
	}
}
