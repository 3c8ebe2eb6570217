/*
 * Turns objects into XML by reflection over annotated fields, and parses XML into a flat map of
 * names to values. toXml recurses through XmlObject fields, while parse passes SAX events to an
 * XmlParseHandler and returns the map it filled.
 */
package com.unionpay.kalefu.xml;

import com.unionpay.kalefu.ui.util.SkinHelper;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * 绑定xml到java类。
 */
public final class XmlBinder
{
	private static String buildXml(Object object,boolean needDeclar) throws IllegalAccessException
	{
		if(null == object) return "";
		StringBuilder context = new StringBuilder();

		if(needDeclar)
		{
			context.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		}
		
		// The tag is the class name with a lowered first letter, even for nested objects, so field
		// names never name these tags. %1$s holds the place of the attributes, which String.format
		// fills in at the end.
		context.append("<" + lowerFirst(object.getClass().getSimpleName()) + " %1$s>");
		
		StringBuilder attrext = new StringBuilder();
		
		// Null fields and fields without one of the three annotations are skipped. Element order
		// follows getDeclaredFields, which the platform does not promise to be declaration order.
		for(Field field : object.getClass().getDeclaredFields())
		{
			if(field.isAnnotationPresent(XmlAttribute.class)&&null != field.get(object))
			{
				attrext.append(field.getName() + "=\"" + escape(field.get(object)) + "\" ");
			}
			else if(field.isAnnotationPresent(XmlText.class)&&null != field.get(object))
			{
				context.append("<" + field.getName() + ">" + escape(field.get(object)) + "</" + field.getName() + ">");
			}
			else if(field.isAnnotationPresent(XmlObject.class)&&null != field.get(object))
			{
				context.append(buildXml(field.get(object),false));
			}
		}
		
		context.append("</" + lowerFirst(object.getClass().getSimpleName()) + ">");
		
		return String.format(context.toString(), attrext.toString());
	}

	/**
	 * 转义xml特殊字符，%也转成字符引用，以免被String.format当作格式符
	 */
	private static String escape(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("%", "&#37;");
	}

	/**
	 * 把节点名称的首字母转换成小写
	 */
	private static String lowerFirst(String name)
	{
		// Locale.US keeps the result independent of the device locale; for example, CupMobile
		// becomes cupMobile.
		return name.substring(0, 1).toLowerCase(Locale.US) + name.substring(1);
	}

	/**
	 * 把对象变成xml
	 * @throws IllegalAccessException 
	 */
	public static String toXml(Object object) throws IllegalAccessException
	{
		return buildXml(object,true);
	}

	/**
	 * 把xml解析成节点名称（属性名称）到值的映射，失败时返回null
	 */
	public final HashMap<String, String> parse(String xml)
	{
		HashMap<String,String> result = null;
		if (xml != null && !xml.equals("") && !xml.equals("error"))
		{
			// An XML declaration must be the very first text, so a leading space would make the
			// parse fail.
			xml = xml.trim();
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			try
			{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (final Exception e)
			{
				// 解析器不支持这些特性时按默认设置解析
			}
			try
			{
				final SAXParser parser = factory.newSAXParser();
				final XmlParseHandler xpHandler = new XmlParseHandler(this);
				parser.parse(new InputSource(new StringReader(xml)), xpHandler);
				// This is set only after parse returns, so any exception leaves the result null
				// even if the handler had stored some entries.
				result = xpHandler.result;
			}
			catch (final Exception e)
			{
				 SkinHelper.printIfDebug(e);
			}
		}
		return result;
	}

}
