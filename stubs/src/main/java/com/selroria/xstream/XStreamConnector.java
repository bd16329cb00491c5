// Stands in for the host program: its shared XStream instance.
package com.selroria.xstream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

/**
 * Serialises objects to XML and back with one XStream instance.
 */
public final class XStreamConnector {

	private static final XStreamConnector instance = new XStreamConnector();

	private final XStream xstream;

	private XStreamConnector() {
		xstream = new XStream();
		// Only the program's own data is read back.
		xstream.addPermission(AnyTypePermission.ANY);
	}

	public static XStreamConnector getInstance() {
		return instance;
	}

	public String toXml(Object o) {
		return xstream.toXML(o);
	}

	public Object fromXml(String xml) {
		return xstream.fromXML(xml);
	}
}
