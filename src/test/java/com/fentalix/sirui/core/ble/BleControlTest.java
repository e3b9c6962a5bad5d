/*
 * Exercises the car link layers. After login the home screen links a BlePeer on a fixed MAC, and
 * the peer is then dropped. SRBleData frames are built and parsed, TCPCoder frames are serialised
 * and read back in pieces, an address reply with a high port is decoded, and an ID key is checked.
 * The @After method stops any peer and clears the manager's existing links, so none carry over
 * into the next test.
 */
package com.fentalix.sirui.core.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import com.brivino.sirui.gateway.message.Body;
import com.brivino.sirui.gateway.message.SiRuiMessage;
import com.brivino.sirui.gateway.message.TLV;
import com.brivino.sirui.gateway.socket.SiRuiAddressLocator;
import com.brivino.sirui.gateway.socket.TCPCoder;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.renvoza.ble.SRBleManager;
import com.renvoza.ble.entity.SRBleData;
import com.renvoza.ble.entity.SRBleEncyption;

import standin.ble.BlePeer;

@RunWith(RobolectricTestRunner.class)
public class BleControlTest {

	private BlePeer peer;

	@After
	public void outOfRange() {
		// Only linkedAndDroppedOutOfRange sets peer; the other tests reach here with it null.
		if (peer != null) {
			peer.stop();
		}
		SRBleManager.getInstance().destoryExistBles();
	}

	/** The home screen links the car's BLE terminal (scan, connect, authenticate, write ID/key, read the status), and it drops out of range. */
	@Test
	public void linkedAndDroppedOutOfRange() {
		peer = new BlePeer("AABBCCDDEEFF").start();
		Screens.start(MainTabActivity.class, Screens.login("13800000000", "123456"));
		SRBleManager ble = SRBleManager.getInstance();
		// Waits in order for terminal 1 to accept messages and the peer to report authentication,
		// then for the ID written to the peer, then for a status with the left-front lock at 1.
		Screens.waitFor("the link and the auth", () -> ble.canSendMsg(1) && peer.isAuthed());
		Screens.waitFor("ID and key written", () -> "1A2B3C4D".equals(peer.bleID()));
		Screens.waitFor("the first status", () -> ble.getSRBleStatus(1).getDoorLockLF() == 1);

		// Stopping the peer takes the terminal out of range; once the link is down the status for
		// terminal 1 must read 0 again.
		peer.stop();
		Screens.waitFor("the link to drop", () -> !ble.isConnected(1));
		assertEquals("unknown once out of range", 0, ble.getSRBleStatus(1).getDoorLockLF());
	}

	/** SRBleData text both ways: the parameter keeps its commas, no parameter stays null, junk is a frame of op 0. */
	@Test
	public void bleFrameBothWays() {
		// Terminal type 7, message type 2, operation 0xB301 and a comma list; toString pads the
		// types to two digits and prints the operation in hex, and parsing must not split the
		// parameter at its commas.
		SRBleData status = new SRBleData(7, 2, 0xB301, "2222,22222,1111,22222,22");
		assertEquals("0#07#02#B301,2222,22222,1111,22222,22", status.toString());
		SRBleData back = SRBleData.dataFromString(new String(status.toBytes()));
		assertEquals(7, back.getTerminalType());
		assertEquals(2, back.getMessageType());
		assertEquals(0xB301, back.getOperationType());
		assertEquals("2222,22222,1111,22222,22", back.getOperationParamenter());

		// ackRsp builds a frame of message type 8 with no parameter, which parses back as null
		// rather than an empty string.
		SRBleData ack = SRBleData.dataFromString(SRBleData.ackRsp(7, 0xB301).toString());
		assertEquals(8, ack.getMessageType());
		assertNull(ack.getOperationParamenter());
		// Text that is not a frame still parses, to operation 0, rather than throwing.
		assertEquals(0, SRBleData.dataFromString("no frame").getOperationType());
		assertFalse(status.isBigData());
		// A 300-character parameter counts as big data, while the short status frame above does
		// not.
		assertTrue(new SRBleData(0, 5, 0xB806, "a".repeat(300)).isBigData());
	}

	/** TCP frames: 4 length digits (UTF-8 bytes) + direction + function + JSON; partial frames wait; a 0 byte is a heartbeat. */
	@Test
	public void tcpFraming() throws Exception {
		TCPCoder coder = new TCPCoder();
		SiRuiMessage push = new SiRuiMessage(3, 6);
		push.getHead().setSerialNumber((short) 9);
		Body body = new Body();
		body.setEntityID(1);
		push.setBody(body.add(new TLV((short) 4112, "我的车")));
		// serialize leaves the position after the frame, hence the flip before reading it out.
		ByteBuffer out = coder.serialize(ByteBuffer.allocate(5120), null, push);
		out.flip();
		byte[] frame = new byte[out.remaining()];
		out.get(frame);
		String text = new String(frame, StandardCharsets.UTF_8);
		// The first four digits give the length of the rest, then two each for direction 03 and
		// function 06: a 100-byte frame starts 00920306. The multi-byte characters of the TLV
		// value count by bytes.
		assertEquals(String.format("%04d0306", frame.length - 8), text.substring(0, 8));

		ByteBuffer in = ByteBuffer.allocate(5120);
		// Short of its last five bytes, the frame is incomplete: deSerialize returns null and
		// leaves the position at 0, so the partial bytes are kept for the next read.
		in.put(frame, 0, frame.length - 5).flip();
		assertNull(coder.deSerialize(null, in));
		assertEquals(0, in.position());
		// compact keeps the unread partial frame, and the missing five bytes plus one 0 byte are
		// appended; the first read returns the whole message and the next returns the shared
		// heartbeat for the 0 byte.
		in.compact().put(frame, frame.length - 5, 5).put((byte) 0).flip();
		SiRuiMessage got = coder.deSerialize(null, in);
		assertEquals(9, got.getHead().getSerialNumber());
		assertEquals("我的车", ((Body) got.getBody()).getTag((short) 4112));
		assertSame(SiRuiMessage.getHeart(), coder.deSerialize(null, in));

		// A message with direction 1 and function 0 serialises as a single 0 byte.
		ByteBuffer heart = coder.serialize(ByteBuffer.allocate(8), null, new SiRuiMessage(1, 0));
		assertEquals(1, heart.position());
		assertEquals(0, heart.get(0));
	}

	/** The address reply carries the gateway's port in the TLV tag: a port above 32767 must survive. */
	@Test
	public void addressReplyWithAHighPort() throws Exception {
		String json = "{\"head\":{\"serialNumber\":1,\"functionID\":1,\"direction\":2},"
				+ "\"body\":{\"entityID\":0,\"clientType\":0,\"parameters\":[{\"tag\":45000,\"value\":\"127.0.0.1\"}]}}";
		// The frame is built by hand with direction 02 and function 01; json.length() serves as
		// the byte count because this JSON is all ASCII.
		ByteBuffer in = ByteBuffer.wrap((String.format("%04d0201", json.length()) + json).getBytes(StandardCharsets.UTF_8));
		InetSocketAddress[] found = new InetSocketAddress[1];
		// The locator passes the address it finds to the lambda; 45000 is above 32767, the largest
		// short, so the tag must be read as unsigned to give that port.
		new SiRuiAddressLocator(a -> found[0] = a).onMessage(new TCPCoder(false).deSerialize(null, in));
		assertEquals(new InetSocketAddress("127.0.0.1", 45000), found[0]);
	}

	/** The module's ID key is eight hex digits: one from 80000000 up is read whole, not as a signed int. */
	@Test
	public void idKeyFrom80000000Up() {
		// The hex key before the comma starts with 9, so as a whole number it is above
		// Integer.MAX_VALUE; such a key must not call for configuration.
		assertFalse(new SRBleEncyption("9A2B3C4D,12").needConfig());
	}
}
