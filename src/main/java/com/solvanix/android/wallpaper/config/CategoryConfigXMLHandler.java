/*
 * Builds a list of CategoryConfigBean objects from SAX events for a document made of key elements,
 * each followed by a string or integer element. A dict element starts a new bean and its closing
 * tag adds that bean to the list. The text of the latest key chooses which bean field the next
 * value sets. isKey decides whether incoming text goes to the key buffer or the value buffer.
 */
package com.solvanix.android.wallpaper.config;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryConfigXMLHandler extends DefaultHandler{
	
	/**
	 * Created again in startDocument, so each parse starts with an empty list.
	 */
	private List<CategoryConfigBean> list = null;
	/**
	 * currentKey keeps the text of the last key until the next key begins, which pairs it with the
	 * value that follows.
	 */
	private StringBuilder currentKey = null, currentValue = null;
	private CategoryConfigBean config = null;
	/**
	 * True only from a key's start tag until the next element starts.
	 */
	private boolean isKey = false;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		list = new ArrayList<CategoryConfigBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Reset on every start tag, so text inside later elements is not added to the key.
		isKey = false;
		// Element names are compared on localName and case-insensitively.
		if(localName.equalsIgnoreCase("key")){
			currentKey = new StringBuilder();
			isKey = true;
		}
		if(localName.equalsIgnoreCase("string") || localName.equalsIgnoreCase("integer")){
			currentValue = new StringBuilder();
		}
		if(localName.equalsIgnoreCase("dict")){
			config = new CategoryConfigBean();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase("string") || localName.equalsIgnoreCase("integer")){
			// Keys are trimmed and compared case-insensitively; for example, key " url " with
			// string "cats" sets the uri to "cats".
			if(currentKey.toString().trim().equalsIgnoreCase("Name")){
				config.setName(currentValue.toString().trim());
			}
			if(currentKey.toString().trim().equalsIgnoreCase("URL")){
				config.setUri(currentValue.toString().trim());
			}
			if(currentKey.toString().trim().equalsIgnoreCase("ICONURL")){
				config.setIconUri(currentValue.toString().trim());
			}
			if(currentKey.toString().trim().equalsIgnoreCase("NumberOfPics")){
				try{
					// Empty or non-numeric text such as "12a" makes parseInt throw, so the count
					// becomes 0.
					config.setNumberOfPics(Integer.parseInt(currentValue.toString().trim()));
				}catch(Exception e){
					config.setNumberOfPics(0);
				}
			}
			if(currentKey.toString().trim().equalsIgnoreCase("img_type")){
				config.setImgType(currentValue.toString().trim());
			}
			// Cleared so that whitespace between elements is not collected into a value.
			currentValue = null;
		}
		if(localName.equalsIgnoreCase("dict")){
			// Adds one bean for each closing dict, in document order.
			list.add(config);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if(isKey && currentKey != null){
			// SAX may deliver one text node in several chunks, so the text is appended rather than
			// replaced.
			currentKey.append(ch, start, length);
		}
		if(!isKey && currentValue != null){
			currentValue.append(ch, start, length);
		}
	}

	/**
	 * Null until a parse has started a document.
	 */
	public List<CategoryConfigBean> getResult() {
		return list;
	}
	
}
