/*
 * Reads a stream to its end through OWRFile and decodes the bytes as UTF-8. readMs closes the
 * stream and keeps any bytes read before an I/O error.
 */
package main.box.root;

import java.io.IOException;
import java.io.InputStream;

import main.rbrs.OWRFile;

public class GERootMethod {
	public static String InputStreamTOString(InputStream in) throws IOException {
		OWRFile read = new OWRFile(in);
		read.readMs();
		return new String(read.m_data, "UTF-8");
	}
}
