/*
 * Records SAX events into the result map that XmlBinder.parse reads after parsing. Each start tag
 * stores its own name as its value, attributes are stored under their names, and text inside the
 * element then overwrites the tag's value.
 */
package com.unionpay.kalefu.xml;

import com.unionpay.kalefu.ui.util.SkinHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml解析handler
 *
 */
final class XmlParseHandler extends DefaultHandler
{
	private Object root = null;
	private List<Object> objectStack = null;
	String currentTag = null;
	final XmlBinder owner;
	HashMap<String,String> result = null;
	private final StringBuilder text = new StringBuilder();

	public XmlParseHandler(XmlBinder owner)
	{
		// 类的构造方法
		super();
		this.owner = owner;
		result = new HashMap<String,String>();
	}

	/**
	 * 根据tag设置value值到实体对象的匹配层次（多层）的节点中
	 */
	private void bindValue(String tag, Object value)
	{
		if(result!=null)
		{
			// Later entries with the same name replace earlier ones, so <transaction
			// type="X"><pin>12</pin></transaction> ends as transaction=transaction, type=X,
			// pin=12.
			result.put(tag, value.toString());
		}
		else
		{
		
			// Without a map, values go into objects instead. The stack is searched from the top
			// for a declared field named by the tag. An XmlObject field pushes its object, any
			// other field takes the value, and a missing field throws, so the search moves one
			// level down.
			for (int i = objectStack.size() - 1; i >= 0; i--)
			{
				try
				{
					if (tag.equalsIgnoreCase(root.getClass().getSimpleName()))
					{
						// 忽略掉根节点
						continue;
					}
					Field filed = objectStack.get(i).getClass().getDeclaredField(tag);
					filed.setAccessible(true);
					if (filed.isAnnotationPresent(XmlObject.class))
					{
						objectStack.add(filed.get(objectStack.get(i)));
						break;
					}
					else
					{
						filed.set(objectStack.get(i), value);
						break;
					}
				}
				catch (Exception e)
				{
					  SkinHelper.printIfDebug(e);
				}
	
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public final void characters(char[] ch, int start, int length)
	{
		// SAX may split text into several chunks, so the chunks are joined and the whole text so
		// far is stored for the same tag.
		text.append(ch, start, length);
		bindValue(currentTag, text.toString());
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public final void endDocument() throws SAXException
	{
		super.endDocument();
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public final void endElement(String uri, String localName, String qName)
	{
		// Because the tag is cleared here, text after a closing tag, such as whitespace between
		// elements, is stored under the empty-string key.
		currentTag = "";
		text.setLength(0);
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public final void startDocument() throws SAXException
	{
		super.startDocument();
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		currentTag = qName;
		// Resetting here keeps an enclosing element's text out of this element's value.
		text.setLength(0);
		bindValue(qName, qName);
		for (int i = 0; i < attributes.getLength(); i++)
		{
			bindValue(attributes.getQName(i), attributes.getValue(i));
		}

	}

}
