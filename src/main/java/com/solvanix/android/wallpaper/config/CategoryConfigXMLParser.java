/*
 * Downloads an XML document from a fixed URL and parses it with SAX, returning the category list
 * that the given handler builds. Any failure is rethrown as a RuntimeException, and the reader is
 * closed on every path.
 */
package com.solvanix.android.wallpaper.config;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class CategoryConfigXMLParser {

	private String url = null;
	private CategoryConfigXMLHandler handler = null;
	
	public CategoryConfigXMLParser(String _url, CategoryConfigXMLHandler _handler){
		url = _url;
		handler = _handler;
	}
	public List<CategoryConfigBean> parse() throws RuntimeException{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Needed so SAX fills in localName, which is the name the handler compares.
		factory.setNamespaceAware(true);
		SAXParser parser = null;
		InputStreamReader input = null;
		try{
			// Do not resolve external entities; ignored where the parser does not support these features
			try{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception ignored){
			}
			parser = factory.newSAXParser();
			URL dataUrl = new URL(url);
			URLConnection dataUrlConnection = dataUrl.openConnection();
			// Sends a desktop browser User-Agent header with the request.
			dataUrlConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-cn) AppleWebKit/533.17.8 (KHTML, like Gecko) Version/5.0.1 Safari/533.17.8");

			// Decodes the response as UTF-8 whatever charset the server declares; because a Reader
			// is supplied, setEncoding only records the name.
			input = new InputStreamReader(dataUrlConnection.getInputStream(),"utf-8");
			InputSource is = new InputSource( input );
			is.setEncoding( "utf-8" );
			
		    parser.parse(is, handler);

		    // Returns the handler's own list, which is replaced at the next parse's startDocument.
		    return handler.getResult();
		}catch(Exception e){
			// Parser, network and I/O errors all reach the caller as one unchecked exception.
			throw new RuntimeException(e);
		}finally{
			// Errors on close are ignored, so they cannot hide the result or the original
			// exception.
			if(input != null){
				try{
					input.close();
				}catch(Exception ignored){
				}
			}
		}
	}
}
