// Stand-in for the car's BLE terminal: a peer under Robolectric's Bluetooth shadows that advertises, accepts the GATT link and answers the app's SRBleData frames from its own state.
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.util.ReflectionHelpers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.renvoza.ble.constants.SRBleResultCode;
import com.renvoza.ble.entity.BusFileCodeUtil;
import com.renvoza.ble.entity.SRBleData;
import com.renvoza.ble.util.SRBleUtils;
import com.renvoza.ble.util.SRGattAttributes;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Everything the peer does to the app (scan results, link changes, GATT callbacks, notifications)
 * runs on its own "radio" thread, as a phone's Bluetooth stack calls back on its own threads.
 * Its state changes only on that thread, and it never holds a lock while calling the app.
 * Status digits: 0 unknown, 1 on/open/locked, 2 off/closed/unlocked.
 */
public class BlePeer {
	static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** The module's OAD (image update) service and its image-identify characteristic. */
	static final UUID OAD_SERVICE = UUID.fromString("f000ffd0-0451-4000-b000-000000000000");
	static final UUID OAD_IMAGE = UUID.fromString("f000ffd1-0451-4000-b000-000000000000");

	/** Every frame the app wrote, as text, in order. */
	public final List<String> received = new CopyOnWriteArrayList<>();

	private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "ble-peer");
		t.setDaemon(true);
		return t;
	});
	private final BluetoothDevice device;
	private volatile boolean advertising;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notifyCha;
	private final Map<UUID, StringBuilder> incoming = new LinkedHashMap<>();

	// the terminal's own state
	private final int authCode = 2961;
	private volatile boolean authed;
	private volatile String bleID, key;
	private final char[][] status = { "2222".toCharArray(), "22222".toCharArray(), "1111".toCharArray(),
			"22222".toCharArray(), "22".toCharArray() };
	private int serial;
	private String pendingSerial;
	private final Map<Integer, String> busDevices = new LinkedHashMap<>();
	private int upSize, upCount, upNext;
	private byte[] upImage;
	private volatile byte[] upgraded;
	private volatile boolean updateMode;
	private byte[] oadImage;
	private int oadNext;
	private volatile int firmware = 10;

	/** mac: the 12 hex digits the vehicle's bluetooth record holds. */
	public BlePeer(String mac) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SRBleUtils.getRealAddress(mac));
		shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
		// The app keeps the devices it found in a static map (RxBleScan.deviceMap); one found in an
		// earlier test belongs to that test's Bluetooth and peer, so a new peer drops it.
		ReflectionHelpers.<Map<?, ?>>getStaticField(com.renvoza.ble.core.RxBleScan.class, "deviceMap").remove(device.getAddress().toUpperCase());
		busDevices.put(1, "OST.OSTAPP.B01,V102.C0601.M32,OSTHW.H10.BOM1");
	}

	/** Bluetooth on, advertising every 100 ms, a heartbeat every 20 s while linked. */
	public BlePeer start() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// the app's BleManager keeps the adapter of the test that first loaded it; Bluetooth is on there too
		shadowOf(com.brivino.sirui.util.ble.BleManager.getInstance().getmBluetoothAdapter()).setEnabled(true);
		advertising = true;
		radio.scheduleWithFixedDelay(this::advertise, 0, 100, TimeUnit.MILLISECONDS);
		radio.scheduleWithFixedDelay(() -> send(new SRBleData(8, 1, 0xA608, null)), 20, 20, TimeUnit.SECONDS);
		return this;
	}

	/** Out of range: no more advertising, and the link drops. */
	public void stop() {
		advertising = false;
		radio.execute(() -> {
			if (gatt != null && app != null) {
				shadowOf(gatt).notifyDisconnection(device.getAddress());
			}
		});
	}

	public String status() {
		StringBuilder sb = new StringBuilder();
		for (char[] g : status) {
			sb.append(sb.length() > 0 ? "," : "").append(g);
		}
		return sb.toString();
	}

	public boolean isAuthed() {
		return authed;
	}

	public String bleID() {
		return bleID;
	}

	public String key() {
		return key;
	}

	/** The image an upgrade delivered, once whole (the bus device's after its total check); else null. */
	public byte[] upgradedImage() {
		return upgraded;
	}

	/** Whether the module is in update mode: asked (OAD image characteristic, bytes 01 00) and no image taken since. */
	public boolean inUpdateMode() {
		return updateMode;
	}

	/** Pushes the current status unasked (a Publish the app acknowledges). */
	public void publishStatus() {
		radio.execute(() -> send(new SRBleData(7, 7, 0xB301, status())));
	}

	private void advertise() {
		if (!advertising) {
			return;
		}
		try {
			for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(
					shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
				cb.onLeScan(device, -60, new byte[0]);
			}
		} catch (RuntimeException e) {
			// the scanner changed its callbacks meanwhile; the next advertisement catches up
		}
	}

	private void onNewGatt(BluetoothGatt g) {
		if (!advertising) {
			return; // out of range (stopped): a connect by a remembered address never comes up
		}
		gatt = g;
		app = shadowOf(g).getGattCallback();
		shadowOf(g).setGattCallback(new Link());
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notifyCha = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notifyCha.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notifyCha);
		for (UUID u : new UUID[] { SRGattAttributes.UUID_CHA_WRITE_BLE, SRGattAttributes.UUID_CHA_WRITE_TERMINAL }) {
			service.addCharacteristic(new BluetoothGattCharacteristic(u, BluetoothGattCharacteristic.PROPERTY_WRITE
					| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		}
		shadowOf(g).addDiscoverableService(service);
		BluetoothGattService oad = new BluetoothGattService(OAD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		oad.addCharacteristic(new BluetoothGattCharacteristic(OAD_IMAGE, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(g).addDiscoverableService(oad);
		shadowOf(g).allowCharacteristicNotification(notifyCha);
		radio.schedule(() -> shadowOf(g).notifyConnection(device.getAddress()), 50, TimeUnit.MILLISECONDS);
	}

	/** Sits between the shadow and the app: records writes, and calls the app back later on the radio thread. */
	private class Link extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState != BluetoothProfile.STATE_CONNECTED) {
				synchronized (incoming) {
					incoming.clear();
				}
				radio.execute(() -> authed = false);
			}
			radio.execute(() -> app.onConnectionStateChange(g, status, newState));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			radio.execute(() -> app.onServicesDiscovered(g, status));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			radio.execute(() -> app.onDescriptorWrite(g, d, status));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] chunk = c.getValue().clone();
			if (OAD_IMAGE.equals(c.getUuid())) {
				// read before the write is taken: the image's last block ends update mode
				boolean restart = !updateMode && chunk.length > 1 && chunk[1] == 1;
				boolean taken = !updateMode || image(chunk);
				radio.execute(() -> app.onCharacteristicWrite(g, c, taken ? status : BluetoothGatt.GATT_FAILURE));
				// the restart command: the module restarts into update mode a moment later, so the link drops
				if (restart) {
					radio.schedule(() -> {
						updateMode = true;
						shadowOf(g).notifyDisconnection(device.getAddress());
					}, 300, TimeUnit.MILLISECONDS);
				}
				return;
			}
			radio.execute(() -> app.onCharacteristicWrite(g, c, status));
			synchronized (incoming) {
				StringBuilder sb = incoming.computeIfAbsent(c.getUuid(), u -> new StringBuilder());
				for (byte b : chunk) {
					if (b != 0) {
						sb.append((char) b);
					} else if (sb.length() > 0) {
						String frame = sb.toString();
						sb.setLength(0);
						radio.execute(() -> handle(frame));
					}
				}
			}
		}
	}

	/**
	 * Update mode: the image's length (4 bytes), then its 16-byte blocks, each after its 2-byte number.
	 * A block out of order or beyond the length is refused and the transfer dropped; after the last
	 * one the module restarts on the new image and reports the next firmware version.
	 */
	private boolean image(byte[] w) {
		ByteBuffer in = ByteBuffer.wrap(w);
		if (oadImage == null) {
			oadImage = new byte[in.getInt()];
			oadNext = 0;
			return true;
		}
		int n = in.getShort() & 0xFFFF;
		if (n != oadNext || n * 16 >= oadImage.length) {
			oadImage = null;
			return false;
		}
		in.get(oadImage, n * 16, Math.min(16, oadImage.length - n * 16));
		if (++oadNext * 16 >= oadImage.length) {
			upgraded = oadImage;
			oadImage = null;
			firmware++;
			updateMode = false;
			radio.execute(() -> shadowOf(gatt).notifyDisconnection(device.getAddress()));
		}
		return true;
	}

	/** One frame to the app: its text and a closing 0, in notifications of at most 20 bytes. */
	private void send(SRBleData data) {
		if (app == null || gatt == null) {
			return;
		}
		byte[] text = data.toBytes();
		byte[] bytes = Arrays.copyOf(text, text.length + 1);
		for (int i = 0; i < bytes.length; i += 20) {
			notifyCha.setValue(Arrays.copyOfRange(bytes, i, Math.min(i + 20, bytes.length)));
			app.onCharacteristicChanged(gatt, notifyCha);
		}
	}

	private void handle(String frame) {
		received.add(frame);
		SRBleData d = SRBleData.dataFromString(frame);
		String p = d.getOperationParamenter();
		int term = d.getTerminalType();
		switch (d.getOperationType()) {
		case 0xA605:
			send(new SRBleData(8, 2, 0xA605, authCode + ",SRBLE,V" + firmware / 10 + "." + firmware % 10 + ",H1.0"));
			return;
		case 0xA606:
			authed = String.valueOf(authCode).equals(p);
			return;
		case 0xA607:
			send(new SRBleData(8, 2, 0xA607, null));
			return;
		}
		if (!authed) {
			return;
		}
		switch (d.getOperationType()) {
		case 0xB301:
			send(new SRBleData(7, 2, 0xB301, status()));
			break;
		case 0xB203:
			if (d.getMessageType() == 3) {
				bleID = p.split(",")[0];
				key = p.split(",")[1];
				send(new SRBleData(7, 4, 0xB203, null));
			} else {
				send(new SRBleData(7, 2, 0xB203, key == null ? "0,0"
						: bleID + "," + Integer.toHexString((SRBleData.hexSum(bleID) + SRBleData.hexSum(key)) & 0xFF)));
			}
			break;
		case 0xB220:
			bleID = null;
			key = null;
			break;
		case 0xB101:
			for (Map.Entry<Integer, String> e : busDevices.entrySet()) {
				send(new SRBleData(e.getKey(), 2, 0xB101, e.getValue()));
			}
			break;
		case 0xB502:
			pendingSerial = String.format("%04x", ++serial);
			send(new SRBleData(7, 2, 0xB502, pendingSerial));
			break;
		case 0xB402:
			control(p.split(","));
			break;
		case 0xB801:
			send(new SRBleData(term, 1, 0xB803, p.split(",")[0]));
			break;
		case 0xB804:
			String[] info = p.split(",");
			upSize = Integer.parseInt(info[0], 16);
			upCount = Integer.parseInt(info[1], 16);
			upImage = new byte[upCount * 256];
			upNext = 0;
			if (upCount > 0) {
				send(new SRBleData(term, 1, 0xB805, "0"));
			}
			break;
		case 0xB806:
			section(term, p.split(","));
			break;
		case 0xB808:
			byte[] img = Arrays.copyOf(upImage, upSize);
			if (BusFileCodeUtil.Data_CRC_U32(img).equals(p.split(",")[0])) {
				upgraded = img;
			}
			break;
		}
	}

	/** "instrHex,serial,bleID,checkHex": 0 done, 1 refused (unknown serial or instruction), 0x31 id/key wrong. */
	private void control(String[] f) {
		int instr = Integer.parseInt(f[0], 16);
		int result;
		if (f.length < 4 || !f[1].equals(pendingSerial)) {
			result = SRBleResultCode.Result_Fail;
		} else if (key == null || !f[2].equals(bleID)
				|| Integer.parseInt(f[3], 16) != ((SRBleData.hexSum(f[1]) + SRBleData.hexSum(key)) & 0xFF)) {
			result = SRBleResultCode.Result_IDKey_Error;
		} else {
			result = apply(instr) ? SRBleResultCode.Result_Success : SRBleResultCode.Result_Fail;
		}
		pendingSerial = null;
		send(new SRBleData(7, 2, 0xB402, Integer.toHexString(instr) + "," + Integer.toHexString(result)));
	}

	private boolean apply(int instr) {
		switch (instr) {
		case 1: // lock
		case 2: // unlock
			Arrays.fill(status[2], instr == 1 ? '1' : '2');
			return true;
		case 5: // engine on: acc, on, engine
		case 6: // engine off
			Arrays.fill(status[0], 0, 3, instr == 5 ? '1' : '2');
			return true;
		case 7: // windows close
		case 8: // windows open
			Arrays.fill(status[3], 0, 4, instr == 8 ? '1' : '2');
			return true;
		case 9: // sunroof close
		case 10: // sunroof open
			status[3][4] = instr == 10 ? '1' : '2';
			return true;
		case 3: // find car
		case 4: // silence
		case 11: // oil on
		case 12: // oil break
		case 13: // oil break now
			return true;
		default:
			return false;
		}
	}

	/** "id,check,data": undo Data_Crack, verify the check, keep it, ask for the next or for the total check. */
	private void section(int term, String[] f) {
		int id = Integer.parseInt(f[0], 16);
		byte[] x = new byte[f[2].length() / 2];
		for (int i = 0; i < x.length; i++) {
			x[i] = (byte) Integer.parseInt(f[2].substring(2 * i, 2 * i + 2), 16);
		}
		int n = x.length;
		for (int i = 0; n >= 64 && i < 8; i++) {
			uncrack(x, n / 2 - 1 - i, n / 2 + 12 - i);
			uncrack(x, n - 8 - i, n / 2 - 10 - i);
		}
		if (id == upNext && BusFileCodeUtil.Data_CRC_U16(x).equals(f[1])) {
			System.arraycopy(x, 0, upImage, id * 256, Math.min(n, upImage.length - id * 256));
			upNext++;
		}
		send(upNext < upCount ? new SRBleData(term, 1, 0xB805, Integer.toHexString(upNext))
				: new SRBleData(term, 1, 0xB807, null));
	}

	private static void uncrack(byte[] x, int at, int by) {
		int p = x[by] & 0xFF;
		x[at] = (byte) ((((x[at] & 0xFF) ^ p) - p) & 0xFF);
	}
}
