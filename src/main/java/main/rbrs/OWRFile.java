/*
 * Reads the game's binary data from a byte array with a cursor, m_rpos, that each read advances,
 * so fields must be read in the order they were written. The static writers append the same layout
 * to a List<Byte>, which writeFile then flushes to disk. HashToFile maps a logical asset path to
 * its stored file name.
 */
package main.rbrs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;

import main.box.data.DRemberValue;

/** Little-endian reader and writer of the game's binary files. */
public class OWRFile {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * m_rpos is the index of the next unread byte in m_data, and m_data is null until readMs runs
	 * or after close_read.
	 */
	public int m_rpos;
	public byte[] m_data;
	private InputStream in;

	/**
	 * Only keeps the stream; readMs must be called before any read.
	 */
	public OWRFile(InputStream in) {
		this.in = in;
	}

	public OWRFile(String path) {
		try {
			in = new FileInputStream(path);
			// If opening the file fails, the exception is printed and m_data stays null, so later
			// reads throw.
			readMs();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 读入整个流
	public void readMs() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// Reads in 4096-byte chunks until the stream signals its end with -1.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an I/O error, m_data holds the bytes read so far and the cursor still starts at 0.
		m_data = out.toByteArray();
		m_rpos = 0;
	}

	public int read_int32() {
		// Little-endian: bytes 01 00 00 00 give 1. Fewer than four bytes left makes the wrap
		// throw, and the cursor does not move.
		int v = ByteBuffer.wrap(m_data, m_rpos, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		m_rpos += 4;
		return v;
	}

	public boolean read_bool() {
		// One byte, where any non-zero value is true.
		return m_data[m_rpos++] != 0;
	}

	public String read_string() {
		// The prefix counts UTF-8 bytes, not characters: "国" has prefix 3. A negative or too large
		// length throws.
		int len = read_int32();
		String s = new String(m_data, m_rpos, len, UTF8);
		m_rpos += len;
		return s;
	}

	public void close_read() {
		m_data = null;
		m_rpos = 0;
	}

	public static void writeString(String s, List<Byte> list) {
		// Mirrors read_string: "ab" becomes 02 00 00 00 61 62.
		byte[] b = s.getBytes(UTF8);
		for (byte x : ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(b.length).array()) {
			list.add(x);
		}
		for (byte x : b) {
			list.add(x);
		}
	}

	public static void writeBool(boolean v, List<Byte> list) {
		list.add((byte) (v ? 1 : 0));
	}

	public static void writeFile(String path, List<Byte> list) {
		File file = new File(path);
		// Creates missing parent folders first, so a new save path can be written.
		file.getParentFile().mkdirs();
		// Unboxes the list into a plain array so the whole file goes out in one write.
		byte[] b = new byte[list.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = list.get(i);
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(b);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 游戏文件在 assets 中的文件名
	public static String HashToFile(String name) {
		// The path's UTF-8 bytes are hashed, so the same logical path always maps to the same
		// asset name.
		return DRemberValue.getFileMD5(name.getBytes(UTF8));
	}
}
