package com.dorvetra.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The image upload body: timestamp, sign, type byte and the file, big-endian as the upload servlet reads it. */
public class DataWriterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void uploadBodyIsBigEndianWithTerminatedSignAndFileBytes() throws Exception {
		File image = folder.newFile("head.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] { 7, 8, 9 });
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataWriter writer = new DataWriter(body);
		writer.writeInt(0x1_0203_0405L);
		writer.writeLong(0x0102030405060708L);
		assertEquals(3, writer.writeString("ab"));
		writer.writeByte(2);
		assertEquals(3, writer.writeFile(image));
		assertArrayEquals(new byte[] { 2, 3, 4, 5, 1, 2, 3, 4, 5, 6, 7, 8, 'a', 'b', 0, 2, 7, 8, 9 }, body.toByteArray());
	}
}
