/*
 * Stand-in for the camera's Wi-Fi adapter, a device that is not rebuilt here. It is not a camera
 * and not part of the app: it listens on 127.0.0.1 (port 11000 by default) and speaks the adapter's
 * protocol as the app's loaders send and parse it (20-byte NUL-padded headers,
 * one command per connection, reply then close, 2001 for success, the event flag in the reply
 * header). It keeps plain state for one camera of the profile chosen at start (Canon EOS 5D Mark III
 * or Nikon D750), a card of photos made by code, live view, time-lapse, firmware, routers and the
 * adapter password, and computes every reply from that state and what the app sent.
 * The tests start it in-process; it also runs alone:
 *   java -cp <classes> standin.CameraAdapterStandIn [--profile canon|nikon] [--port 11000]
 *        [--firmware 2.630] [--device 2.0] [--md5 <firmware.md5sum>] [--password <password>]
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CameraAdapterStandIn implements Closeable {

	public static final String CANON_MODEL = "Canon EOS 5D Mark III";
	public static final String NIKON_MODEL = "Nikon D750";
	public static final int DEFAULT_PORT = 11000;
	/** The loopback address it listens on: 127.0.0.1 unless -Dstandin.host names another. */
	public static final String HOST = System.getProperty("standin.host", "127.0.0.1");

	private static final int OK = 2001;
	private static final int ERROR = 2002;
	private static final int NON_SUPPORT = 2003;

	/** A setting: its label, its choices and the index of the current one. */
	private static final class Setting {
		final String label;
		final List<String> choices;
		int current;

		Setting(String label, String current, String... choices) {
			this.label = label;
			this.choices = Arrays.asList(choices);
			this.current = this.choices.indexOf(current);
		}

		String value() {
			return choices.get(current);
		}
	}

	/** A file on the card. Raw files hold the same JPEG bytes as the photo (there is no raw encoder). */
	private static final class CardFile {
		final String path;
		final long time;
		final byte[] data;
		final byte[] thumbnail;

		CardFile(String path, long time, byte[] data, byte[] thumbnail) {
			this.path = path;
			this.time = time;
			this.data = data;
			this.thumbnail = thumbnail;
		}
	}

	private static final class Router {
		final String ssid;
		final String encryption;
		final int power;
		final String key;

		Router(String ssid, String encryption, int power, String key) {
			this.ssid = ssid;
			this.encryption = encryption;
			this.power = power;
			this.key = key;
		}
	}

	private final boolean canon;
	private String model;
	private final int requestedPort;
	private ServerSocket server;
	private ScheduledExecutorService timer;

	// camera
	private final Map<String, Setting> settings = new LinkedHashMap<>();
	private final String pMode, pShutter, pAperture, pIso, pEc, pWb, pDrive, pMetering, pQuality;
	private final String lensName;
	private final int focalLength;
	private final int lvWidth, lvHeight, afWidth, afHeight;
	private int afX, afY, focusStatus, lvFrame;
	private boolean liveView, zoomed, movieMode, recording, bulbOpen, bulbExposing, continuous;
	private long bulbStart, continuousStart;
	private long cardTime; // the starting card's one time stamp, 0 after it is made
	private int shutterBeforeBulb = -1, shutterBeforeBulbMode = -1;
	private int maxContinuous = 100;

	// card and events
	private final List<CardFile> card = new ArrayList<>();
	private final ArrayDeque<String> events = new ArrayDeque<>();
	private int fileNumber, shots;
	private int battery = 100;

	// time-lapse
	private ScheduledFuture<?> timeLapse;
	private int tlWait, tlFrames, tlInterval, tlShots;
	private boolean tlAf;
	private long tlStart;

	// adapter
	private String firmwareVersion = "2.630";
	private String deviceVersion = "2.0";
	private String md5Text;
	private boolean md5Checked;
	private String password = "12345678";
	private final List<Router> routers = Arrays.asList(
			new Router("HomeNetwork", "3", 5, "home-pass1"),
			new Router("Studio_2G", "1", 3, "studio99"),
			new Router("CafeGuest", "0", 2, ""),
			new Router("Office-5G", "2", 1, "office-2024"));
	private String currentRouter = "";

	private final Map<Integer, Integer> failures = new HashMap<>();

	/** profile "canon" or "nikon"; port 0 takes any free port (see getPort()). */
	public CameraAdapterStandIn(String profile, int port) {
		canon = !"nikon".equalsIgnoreCase(profile);
		requestedPort = port;
		if (canon) {
			model = CANON_MODEL;
			pMode = "/main/capturesettings/autoexposuremode";
			pShutter = "/main/capturesettings/shutterspeed";
			pAperture = "/main/capturesettings/aperture";
			pDrive = "/main/capturesettings/drivemode";
			pMetering = "/main/capturesettings/meteringmode";
			pQuality = "/main/imgsettings/imageformat";
			lensName = "EF24-105mm f/4L IS USM";
			focalLength = 50;
			lvWidth = 960;
			lvHeight = 640;
			settings.put(pMode, new Setting("Canon Auto Exposure Mode", "M", "P", "Tv", "Av", "M", "Bulb", "Auto"));
			settings.put(pShutter, new Setting("Shutter Speed", "1/125", "bulb", "30", "15", "8", "4", "2", "1",
					"0.5", "1/4", "1/8", "1/15", "1/30", "1/60", "1/125", "1/250", "1/500", "1/1000", "1/2000",
					"1/4000", "1/8000"));
			settings.put(pAperture, new Setting("Aperture", "5.6", "4", "4.5", "5", "5.6", "6.3", "7.1", "8", "9",
					"10", "11", "13", "14", "16", "18", "20", "22"));
			settings.put(pIso = "/main/imgsettings/iso", new Setting("ISO Speed", "400", "Auto", "100", "200", "400",
					"800", "1600", "3200", "6400", "12800", "25600"));
			settings.put(pEc = "/main/capturesettings/exposurecompensation", new Setting("Exposure Compensation",
					"0", "-3", "-2.6", "-2.3", "-2", "-1.6", "-1.3", "-1", "-0.6", "-0.3", "0", "0.3", "0.6", "1",
					"1.3", "1.6", "2", "2.3", "2.6", "3"));
			settings.put("/main/capturesettings/aeb", new Setting("Auto Exposure Bracketing", "off", "off",
					"+/- 1/3", "+/- 2/3", "+/- 1", "+/- 1 1/3", "+/- 1 2/3", "+/- 2"));
			settings.put(pWb = "/main/imgsettings/whitebalance", new Setting("WhiteBalance", "Auto", "Auto",
					"Daylight", "Shadow", "Cloudy", "Tungsten", "Fluorescent", "Flash", "Manual"));
			settings.put(pDrive, new Setting("Drive Mode", "Single", "Single", "Continuous high speed",
					"Continuous low speed", "Timer 10 sec", "Timer 2 sec", "Single silent", "Continuous silent"));
			settings.put(pMetering, new Setting("Metering Mode", "Evaluative", "Evaluative", "Partial", "Spot",
					"Center-weighted average"));
			settings.put(pQuality, new Setting("Image Format", "Large Fine JPEG", "Large Fine JPEG",
					"Large Normal JPEG", "Medium Fine JPEG", "Medium Normal JPEG", "Small Fine JPEG (S1 Fine)",
					"RAW", "RAW + Large Fine JPEG"));
			settings.put("/main/actions/manualfocusdrive", new Setting("Drive Canon DSLR Manual focus", "None",
					"Near 1", "Near 2", "Near 3", "None", "Far 1", "Far 2", "Far 3"));
		} else {
			model = NIKON_MODEL;
			pMode = "/main/capturesettings/expprogram";
			pShutter = "/main/capturesettings/shutterspeed2";
			pAperture = "/main/capturesettings/f-number";
			pDrive = "/main/capturesettings/capturemode";
			pMetering = "/main/capturesettings/exposuremetermode";
			pQuality = "/main/capturesettings/imagequality";
			lensName = "AF-S Nikkor 24-120mm f/4G ED VR";
			focalLength = 35;
			lvWidth = 640;
			lvHeight = 424;
			settings.put(pMode, new Setting("Exposure Program", "M", "P", "S", "A", "M"));
			settings.put(pShutter, new Setting("Shutter Speed 2", "1/125", "1/4000", "1/2000", "1/1000", "1/500",
					"1/250", "1/125", "1/60", "1/30", "1/15", "1/8", "1/4", "1/2", "1", "2", "4", "8", "15", "30",
					"65535/65535", "65535/65533"));
			settings.put(pAperture, new Setting("F-Number", "f/5.6", "f/4", "f/4.5", "f/5", "f/5.6", "f/6.3",
					"f/7.1", "f/8", "f/9", "f/10", "f/11", "f/13", "f/14", "f/16", "f/18", "f/20", "f/22"));
			settings.put(pIso = "/main/imgsettings/iso", new Setting("ISO Speed", "400", "100", "200", "400", "800",
					"1600", "3200", "6400", "12800"));
			settings.put("/main/imgsettings/autoiso", new Setting("Auto ISO", "Off", "On", "Off"));
			settings.put(pEc = "/main/capturesettings/exposurecompensation", new Setting("Exposure Compensation",
					"0", "-3000", "-2666", "-2333", "-2000", "-1666", "-1333", "-1000", "-666", "-333", "0", "333",
					"666", "1000", "1333", "1666", "2000", "2333", "2666", "3000"));
			settings.put("/main/capturesettings/aeb", new Setting("Bracketing", "Off", "Off", "3 frames 1/3",
					"3 frames 2/3", "3 frames 1"));
			settings.put(pWb = "/main/imgsettings/whitebalance", new Setting("WhiteBalance", "Automatic",
					"Automatic", "Daylight", "Fluorescent", "Tungsten", "Flash", "Cloudy", "Shade",
					"Color Temperature", "Preset"));
			settings.put(pDrive, new Setting("Still Capture Mode", "Single Shot", "Single Shot",
					"Continuous Low Speed", "Continuous High Speed", "Timer", "Quiet Release", "Mirror Up",
					"Quiet Continuous"));
			settings.put(pMetering, new Setting("Exposure Metering Mode", "Multi Spot", "Multi Spot",
					"Center Weighted", "Spot"));
			settings.put(pQuality, new Setting("Image Quality", "JPEG Fine", "JPEG Basic", "JPEG Normal",
					"JPEG Fine", "NEF (Raw)", "NEF+Basic", "NEF+Normal", "NEF+Fine"));
			settings.put("/main/settings/LiveViewSelector", new Setting("Live View Selector", "Photo", "Photo",
					"Movie"));
		}
		settings.put("/main/settings/capturetarget", new Setting("Capture Target", "Internal RAM", "Internal RAM",
				"Memory card"));
		afWidth = lvWidth / 8;
		afHeight = lvHeight / 8;
		afX = (lvWidth - afWidth) / 2;
		afY = (lvHeight - afHeight) / 2;
		// a card that already holds a few photos, with no events pending; they share one time stamp, so
		// their order never hangs on where a second ends while they are encoded
		cardTime = System.currentTimeMillis() / 1000;
		for (int i = 0; i < 3; i++) {
			capture(seconds(settings.get(pShutter).value()));
		}
		cardTime = 0;
		events.clear();
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		CameraAdapterStandIn device = new CameraAdapterStandIn(options.getOrDefault("--profile", "canon"),
				Integer.parseInt(options.getOrDefault("--port", String.valueOf(DEFAULT_PORT))));
		device.setFirmwareVersion(options.getOrDefault("--firmware", device.firmwareVersion));
		device.setDeviceVersion(options.getOrDefault("--device", device.deviceVersion));
		device.password = options.getOrDefault("--password", device.password);
		if (options.containsKey("--md5")) {
			device.setMd5Text(new String(Files.readAllBytes(Paths.get(options.get("--md5")))));
		}
		device.start();
		System.out.println("Camera adapter stand-in (" + device.model + ") on 127.0.0.1:" + device.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}

	/** Another model name of the same maker, as detect (1001) and the summary (1002) report it. */
	public synchronized void setModel(String name) {
		model = name;
	}

	public synchronized void setFirmwareVersion(String version) {
		firmwareVersion = version;
	}

	public synchronized String getFirmwareVersion() {
		return firmwareVersion;
	}

	/** The first character tells the kind of adapter: "1"/"2", or "3" for the AD one. */
	public synchronized void setDeviceVersion(String version) {
		deviceVersion = version;
	}

	/** The firmware md5 text (the app's asset) that the MD5 check (1029) must match; null accepts any well-formed one. */
	public synchronized void setMd5Text(String text) {
		md5Text = text;
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized String getCurrentRouter() {
		return currentRouter;
	}

	/** The next request of command cmd is answered with responseId and no body, and changes nothing. */
	public synchronized void failNext(int cmd, int responseId) {
		failures.put(cmd, responseId);
	}

	/** Paths of the files on the card, oldest first. */
	public synchronized List<String> getFiles() {
		List<String> paths = new ArrayList<>();
		for (CardFile f : card) {
			paths.add(f.path);
		}
		return paths;
	}

	/** Current value of a setting path (as get-config sends it), or null for an unknown path. */
	public synchronized String getCurrent(String path) {
		Setting s = settings.get(path);
		return s == null ? null : s.value();
	}

	/** Number of new-file events waiting for the app's event request (1027). */
	/** The battery's charge in percent before any shot drains it. */
	public synchronized void setBattery(int percent) {
		battery = percent;
	}

	public synchronized int getEventCount() {
		return events.size();
	}

	public synchronized int getPort() {
		return server == null ? requestedPort : server.getLocalPort();
	}

	public synchronized void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(HOST), requestedPort));
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stand-in timer");
			t.setDaemon(true);
			return t;
		});
		final ServerSocket listening = server;
		Thread accept = new Thread(() -> {
			while (!listening.isClosed()) {
				try {
					Socket socket = listening.accept();
					Thread t = new Thread(() -> serve(socket), "stand-in connection");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "stand-in accept");
		accept.setDaemon(true);
		accept.start();
	}

	@Override
	public synchronized void close() {
		stopTimeLapse();
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			// already closed
		}
		if (timer != null) {
			timer.shutdownNow();
		}
	}

	// ---------------------------------------------------------------- connection

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			byte[] header = in.readNBytes(20);
			if (header.length < 20) {
				return;
			}
			String[] fields = text(header).split(",");
			int cmd = Integer.parseInt(fields[0].trim());
			int size = fields.length > 1 ? Integer.parseInt(fields[1].trim()) : 0;
			String content = text(in.readNBytes(size));
			Object[] reply;
			synchronized (this) {
				reply = handle(cmd, content);
			}
			long delay = reply.length > 2 ? (Long) reply[2] : 0;
			if (delay > 0) {
				Thread.sleep(delay);
			}
			byte[] body = (byte[]) reply[1];
			int event;
			synchronized (this) {
				event = events.isEmpty() ? 0 : 1;
			}
			byte[] head = (reply[0] + "," + body.length + "," + event).getBytes(StandardCharsets.US_ASCII);
			byte[] out = new byte[20 + body.length];
			System.arraycopy(head, 0, out, 0, head.length);
			System.arraycopy(body, 0, out, 20, body.length);
			OutputStream os = s.getOutputStream();
			os.write(out);
			os.flush();
		} catch (IOException | RuntimeException | InterruptedException e) {
			// the app closed first (broken pipe), or sent something unreadable
		}
	}

	/** ASCII text with trailing NUL padding removed. */
	private static String text(byte[] bytes) {
		int n = bytes.length;
		while (n > 0 && bytes[n - 1] == 0) {
			n--;
		}
		return new String(bytes, 0, n, StandardCharsets.ISO_8859_1);
	}

	private static Object[] reply(int id) {
		return new Object[] { id, new byte[0] };
	}

	private static Object[] reply(int id, String body) {
		return new Object[] { id, body.getBytes(StandardCharsets.ISO_8859_1) };
	}

	private static Object[] reply(int id, byte[] body) {
		return new Object[] { id, body };
	}

	// ---------------------------------------------------------------- commands

	private Object[] handle(int cmd, String content) {
		Integer failure = failures.remove(cmd);
		if (failure != null) {
			return reply(failure);
		}
		switch (cmd) {
		case 1001:
			return reply(OK, detect());
		case 1002:
			return reply(OK, summary());
		case 1003:
		case 1004:
			return getConfig(content);
		case 1005:
		case 1020:
			return reply(setConfig(content.trim()));
		case 1006:
		case 1036: {
			if (recording || bulbExposing || continuous || isBulb(settings.get(pShutter).value())) {
				return reply(ERROR);
			}
			double exposure = seconds(settings.get(pShutter).value());
			if ("1".equals(content.trim())) {
				focusStatus = 2;
			}
			capture(exposure);
			// 1006 answers once the exposure is over (at most a second here); 1036 at once
			return cmd == 1006 ? new Object[] { OK, "1\n".getBytes(), (long) Math.min(1000, exposure * 1000) }
					: reply(OK);
		}
		case 1007:
			liveView = true;
			return reply(OK);
		case 1008:
			liveView = false;
			zoomed = false;
			return reply(OK);
		case 1009:
			return liveView ? reply(OK, liveViewFrame()) : reply(ERROR);
		case 1012:
		case 1013:
		case 1014: {
			CardFile f = find(content.trim());
			if (f == null) {
				return reply(ERROR);
			}
			if (cmd == 1014) {
				card.remove(f);
				return reply(OK);
			}
			return reply(OK, cmd == 1012 ? f.thumbnail : f.data);
		}
		case 1015:
			return reply(addTimeLapse(content));
		case 1016:
			stopTimeLapse();
			return reply(OK);
		case 1017:
			if (timeLapse == null) {
				return reply(OK);
			}
			long end = tlStart + (tlWait + (long) (tlFrames - 1) * tlInterval) * 1000L;
			long remaining = Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
			return reply(OK, remaining + "," + tlShots + "\n");
		case 1018:
			return reply(OK, firmwareVersion);
		case 1019:
			if (!md5Checked) {
				return reply(ERROR);
			}
			md5Checked = false;
			if (Float.parseFloat(firmwareVersion) < 2.630f) {
				firmwareVersion = "2.630";
			}
			return reply(OK);
		case 1021:
			return liveView ? reply(OK, afLiveViewFrame()) : reply(ERROR);
		case 1022:
			movieMode = true;
			return reply(OK);
		case 1023:
			stopMovie();
			movieMode = false;
			return reply(OK);
		case 1024:
			if (!movieMode || recording) {
				return reply(ERROR);
			}
			recording = true;
			return reply(OK);
		case 1025:
			stopMovie();
			return reply(OK);
		case 1026:
			return recording ? reply(OK, liveViewFrame()) : reply(ERROR);
		case 1027: {
			StringBuilder b = new StringBuilder();
			while (!events.isEmpty()) {
				b.append(events.poll()).append('\n');
			}
			return reply(OK, b.toString());
		}
		case 1029:
			md5Checked = md5Matches(content);
			return reply(md5Checked ? OK : ERROR);
		case 1030: {
			String mode = settings.get(pMode).value();
			if (!mode.equalsIgnoreCase("M") && !mode.equalsIgnoreCase("Manual") && !mode.equalsIgnoreCase("Bulb")) {
				return reply(ERROR);
			}
			Setting shutter = settings.get(pShutter);
			if (!isBulb(shutter.value())) {
				shutterBeforeBulb = shutter.current;
				shutter.current = bulbIndex();
			}
			bulbOpen = true;
			return reply(OK);
		}
		case 1031:
			if (bulbOpen && shutterBeforeBulb >= 0) {
				settings.get(pShutter).current = shutterBeforeBulb;
			}
			bulbOpen = false;
			shutterBeforeBulb = -1;
			return reply(OK);
		case 1032:
			if (!isBulb(settings.get(pShutter).value()) && !isBulb(settings.get(pMode).value())) {
				return reply(ERROR);
			}
			bulbExposing = true;
			bulbStart = System.currentTimeMillis();
			return reply(OK);
		case 1033:
			// answered with 2001 even with no exposure running, as the app retries anything else
			if (bulbExposing) {
				bulbExposing = false;
				capture(Math.max(1, (System.currentTimeMillis() - bulbStart) / 1000.0));
			}
			return reply(OK);
		case 1034:
			if (continuous || recording || isBulb(settings.get(pShutter).value())) {
				return reply(ERROR);
			}
			continuous = true;
			continuousStart = System.currentTimeMillis();
			return reply(OK);
		case 1035:
			if (continuous) {
				continuous = false;
				int perSecond = settings.get(pDrive).value().toLowerCase().contains("low") ? 3 : 6;
				long count = (System.currentTimeMillis() - continuousStart) * perSecond / 1000;
				count = Math.max(1, Math.min(canon ? 100 : maxContinuous, count));
				for (int i = 0; i < count; i++) {
					capture(seconds(settings.get(pShutter).value()));
				}
			}
			return reply(OK);
		case 1038: {
			StringBuilder b = new StringBuilder();
			for (CardFile f : card) {
				b.append(f.time).append(',').append(f.path).append('\n');
			}
			return reply(OK, b.toString());
		}
		case 1039:
			if (!content.trim().equals("0") && !content.trim().equals("1")) {
				return reply(ERROR);
			}
			zoomed = content.trim().equals("1");
			return reply(OK);
		case 1040:
			return reply(OK, status());
		case 1041:
			if (canon) {
				return reply(NON_SUPPORT);
			}
			return reply(OK, "Label: Maximum continuous release\nType: RANGE\nCurrent: " + maxContinuous
					+ "\nBottom: 1\nTop: 100\nStep: 1\n");
		case 1042:
			try {
				int value = Integer.parseInt(content.trim());
				if (canon || value < 1 || value > 100) {
					return reply(ERROR);
				}
				maxContinuous = value;
				return reply(OK);
			} catch (NumberFormatException e) {
				return reply(ERROR);
			}
		case 1044: {
			int nl = content.indexOf('\n');
			if (nl < 0 || !content.substring(0, nl).equals(password) || nl == content.length() - 1) {
				return reply(ERROR);
			}
			password = content.substring(nl + 1);
			return reply(OK);
		}
		case 1047:
			return reply(OK, deviceVersion);
		case 1101: {
			StringBuilder b = new StringBuilder();
			for (Router r : routers) {
				b.append(r.ssid).append(',').append(r.encryption).append(',').append(r.power).append('\n');
			}
			return reply(OK, b.toString());
		}
		case 1102: {
			String[] f = content.split(",", 3);
			for (Router r : routers) {
				if (f.length == 3 && r.ssid.equals(f[0]) && ("0".equals(r.encryption) || r.key.equals(f[2]))) {
					currentRouter = r.ssid;
					return reply(OK);
				}
			}
			return reply(ERROR);
		}
		case 1103:
			currentRouter = "";
			return reply(OK);
		case 1104:
			return reply(OK, currentRouter);
		default:
			return reply(NON_SUPPORT);
		}
	}

	private String detect() {
		String[][] keys = { { "expprogram", pMode }, { "shutterspeed", pShutter }, { "aperture", pAperture },
				{ "iso", pIso }, { "exposurecompensation", pEc }, { "whitebalance", pWb }, { "drivemode", pDrive },
				{ "meteringmode", pMetering }, { "imageformat", pQuality } };
		StringBuilder b = new StringBuilder("Model:" + model + "\nProperty:");
		for (int i = 0; i < keys.length; i++) {
			b.append(i > 0 ? "," : "").append(keys[i][0]).append('=').append(settings.containsKey(keys[i][1]) ? 1 : 0);
		}
		b.append("\nFunction:bulb_func=").append(bulbIndex() >= 0 ? 1 : 0).append(",movie_func=1\n");
		return b.toString();
	}

	private String summary() {
		return "Manufacturer: " + (canon ? "Canon Inc." : "Nikon Corporation") + "\n"
				+ "Model: " + model.substring(model.indexOf(' ') + 1) + "\n"
				+ "Lens Name: " + lensName + "\n"
				+ "Battery Level: " + battery() + "\n"
				+ "Files on card: " + card.size() + "\n";
	}

	private String status() {
		String ec = settings.get(pEc).value();
		if (!canon) {
			ec = String.format(Locale.ROOT, "%.1f", Integer.parseInt(ec) / 1000.0).replace(".0", "");
		}
		return "expprogram=" + settings.get(pMode).value() + ",shutterspeed=" + settings.get(pShutter).value()
				+ ",aperture=" + settings.get(pAperture).value() + ",iso=" + settings.get(pIso).value()
				+ ",exposurecompensation=" + ec + ",whitebalance=" + settings.get(pWb).value()
				+ ",drivemode=" + settings.get(pDrive).value() + ",meteringmode=" + settings.get(pMetering).value()
				+ ",imageformat=" + settings.get(pQuality).value() + ",batterylevel=" + battery() + "\n";
	}

	private String battery() {
		return Math.max(Math.min(battery, 20), battery - shots / 25) + "%";
	}

	private Object[] getConfig(String content) {
		if (!content.startsWith("--get-config ")) {
			return reply(ERROR);
		}
		String path = content.substring(13).trim().replace("autoexposuremodedial", "autoexposuremode");
		if (path.equals("/main/status/batterylevel")) {
			return reply(OK, "Label: Battery Level\nType: TEXT\nCurrent: " + battery() + "\n");
		}
		if (path.equals("/main/status/lensname")) {
			return reply(OK, "Label: Lens Name\nType: TEXT\nCurrent: " + lensName + "\n");
		}
		Setting s = settings.get(path);
		if (s == null) {
			return reply(NON_SUPPORT);
		}
		StringBuilder b = new StringBuilder("Label: " + s.label + "\nType: RADIO\nCurrent: " + s.value() + "\n");
		for (int i = 0; i < s.choices.size(); i++) {
			b.append("Choice: ").append(i).append(' ').append(s.choices.get(i)).append('\n');
		}
		return reply(OK, b.toString());
	}

	/** 1005 and 1020: --set-config-index path=n, --set-config-value path=v, --set-config path=v, /canon/afdrive. */
	private int setConfig(String content) {
		if (content.equals("/canon/afdrive")) {
			focusStatus = 2;
			return OK;
		}
		int space = content.indexOf(' ');
		int eq = content.indexOf('=');
		if (space < 0 || eq < space) {
			return ERROR;
		}
		String form = content.substring(0, space);
		String path = content.substring(space + 1, eq).trim().replace("autoexposuremodedial", "autoexposuremode");
		String value = content.substring(eq + 1).trim();
		switch (path) {
		case "/main/actions/autofocusdrive":
			focusStatus = 2;
			return OK;
		case "/main/actions/eoszoomposition":
		case "/main/actions/changeafarea": {
			String[] xy = value.split("[,x]");
			try {
				afX = Math.max(0, Math.min(lvWidth - afWidth, Integer.parseInt(xy[0].trim())));
				afY = Math.max(0, Math.min(lvHeight - afHeight, Integer.parseInt(xy[1].trim())));
			} catch (RuntimeException e) {
				return ERROR;
			}
			focusStatus = 0;
			return OK;
		}
		case "/main/actions/manualfocusdrive":
			// Canon sends a choice index (Near 1..3, None, Far 1..3), Nikon a signed step; the
			// focus moves, so the AF box is no longer shown as focused
			try {
				int step = Integer.parseInt(value);
				if (form.equals("--set-config-index") && (step < 0 || step >= settings.get(path).choices.size())) {
					return ERROR;
				}
			} catch (RuntimeException e) {
				return ERROR;
			}
			focusStatus = 0;
			return OK;
		default:
			break;
		}
		Setting s = settings.get(path);
		if (s == null) {
			return ERROR;
		}
		int index = -1;
		if (!form.equals("--set-config-index")) {
			for (int i = 0; i < s.choices.size(); i++) {
				if (s.choices.get(i).equalsIgnoreCase(value)) {
					index = i;
				}
			}
		}
		if (index < 0 && !form.equals("--set-config-value")) {
			try {
				index = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return ERROR;
			}
		}
		if (index < 0 || index >= s.choices.size()) {
			return ERROR;
		}
		s.current = index;
		if (path.equals(pMode)) {
			// the Bulb program puts the shutter on bulb, and leaving it puts the shutter back
			Setting shutter = settings.get(pShutter);
			if (isBulb(s.value()) && !isBulb(shutter.value())) {
				shutterBeforeBulbMode = shutter.current;
				shutter.current = bulbIndex();
			} else if (!isBulb(s.value()) && shutterBeforeBulbMode >= 0) {
				shutter.current = shutterBeforeBulbMode;
				shutterBeforeBulbMode = -1;
			}
		}
		return OK;
	}

	private int addTimeLapse(String content) {
		if (timeLapse != null) {
			return ERROR;
		}
		int wait = -1, frames = -1, interval = -1;
		boolean af = false;
		for (String option : content.trim().split("\\s+")) {
			String[] kv = option.split("=", 2);
			try {
				switch (kv[0]) {
				case "--wait-event":
					wait = Integer.parseInt(kv[1]);
					break;
				case "--frames":
					frames = Integer.parseInt(kv[1]);
					break;
				case "--interval":
					interval = Integer.parseInt(kv[1]);
					break;
				case "--af":
					af = "1".equals(kv[1]);
					break;
				default:
					return ERROR;
				}
			} catch (RuntimeException e) {
				return ERROR;
			}
		}
		if (wait < 0 || frames < 1 || interval < 1) {
			return ERROR;
		}
		tlWait = wait;
		tlFrames = frames;
		tlInterval = interval;
		tlAf = af;
		tlShots = 0;
		tlStart = System.currentTimeMillis();
		timeLapse = timer.scheduleAtFixedRate(this::timeLapseFrame, wait * 1000L, interval * 1000L,
				TimeUnit.MILLISECONDS);
		return OK;
	}

	private synchronized void timeLapseFrame() {
		if (timeLapse == null) {
			return;
		}
		if (tlAf) {
			focusStatus = 2;
		}
		capture(seconds(settings.get(pShutter).value()));
		if (++tlShots >= tlFrames) {
			stopTimeLapse();
		}
	}

	private void stopTimeLapse() {
		if (timeLapse != null) {
			timeLapse.cancel(false);
			timeLapse = null;
		}
	}

	private void stopMovie() {
		if (recording) {
			recording = false;
			BufferedImage frame = frame(lvWidth, lvHeight, ++lvFrame, false);
			// A recorded movie is saved as one still JPEG frame under a .MOV name, unlike either
			// real camera, which writes a QuickTime movie file holding the whole recording.
			addFile((canon ? "MVI_" : "DSC_"), "MOV", StandInJpeg.jpeg(frame), thumbnail(frame));
		}
	}

	// ---------------------------------------------------------------- card

	private CardFile find(String path) {
		for (CardFile f : card) {
			if (f.path.equals(path)) {
				return f;
			}
		}
		return null;
	}

	/** Takes a photo with the current settings: one file, or two (raw and JPEG) for raw+JPEG quality. */
	private void capture(double exposure) {
		String quality = settings.get(pQuality).value().toLowerCase();
		boolean raw = quality.contains("raw") || quality.contains("nef");
		boolean jpeg = !raw || quality.contains("+");
		double scale = quality.contains("medium") ? 0.75 : quality.contains("small") ? 0.5 : 1;
		int number = fileNumber % 9999 + 1;
		// Photos are drawn by code at 600 by 400 pixels (0.75 or 0.5 of that for medium and small
		// quality), far smaller than the images either real camera's sensor produces.
		BufferedImage img = StandInJpeg.scene((int) (600 * scale), (int) (400 * scale), number, 0, light(exposure),
				tint(), 1, 0.5, 0.5);
		double f = aperture();
		int[] time = exposure >= 1 ? new int[] { (int) Math.round(exposure), 1 }
				: new int[] { 1, (int) Math.round(1 / exposure) };
		byte[] data = StandInJpeg.withExif(StandInJpeg.jpeg(img), canon ? "Canon" : "NIKON CORPORATION",
				canon ? model : model.toUpperCase(), new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()),
				time, new int[] { (int) Math.round(f * 10), 10 }, iso(), new int[] { focalLength, 1 });
		byte[] thumb = thumbnail(img);
		String prefix = canon ? "IMG_" : "DSC_";
		if (raw) {
			addFile(prefix, canon ? "CR2" : "NEF", data, thumb);
			fileNumber--;
		}
		if (jpeg) {
			addFile(prefix, "JPG", data, thumb);
		}
		shots++;
	}

	private void addFile(String prefix, String extension, byte[] data, byte[] thumbnail) {
		fileNumber = fileNumber % 9999 + 1;
		String path = (canon ? "/store_00020001/DCIM/100CANON/" : "/store_00010001/DCIM/100D750_/") + prefix
				+ String.format(Locale.ROOT, "%04d", fileNumber) + "." + extension;
		long time = cardTime > 0 ? cardTime : System.currentTimeMillis() / 1000;
		CardFile old = find(path);
		if (old != null) {
			card.remove(old);
		}
		card.add(new CardFile(path, time, data, thumbnail));
		events.add("added," + time + "," + path);
	}

	private static byte[] thumbnail(BufferedImage img) {
		return StandInJpeg.jpeg(StandInJpeg.scaled(img, 160, 160 * img.getHeight() / img.getWidth()));
	}

	// ---------------------------------------------------------------- live view

	private BufferedImage frame(int w, int h, int seed, boolean zoom) {
		double cx = (afX + afWidth / 2.0) / lvWidth, cy = (afY + afHeight / 2.0) / lvHeight;
		return StandInJpeg.scene(w, h, fileNumber + 1, seed, light(seconds(settings.get(pShutter).value())), tint(),
				zoom ? 5 : 1, cx, cy);
	}

	private byte[] liveViewFrame() {
		return StandInJpeg.jpeg(frame(lvWidth, lvHeight, ++lvFrame, zoomed));
	}

	/** Seven 8-byte ASCII fields (AF box x, y, width, height, live view width, height, focus status) and a JPEG. */
	private byte[] afLiveViewFrame() {
		int[] fields = { afX, afY, afWidth, afHeight, lvWidth, lvHeight, focusStatus };
		byte[] image = liveViewFrame();
		byte[] body = new byte[56 + image.length];
		Arrays.fill(body, 0, 56, (byte) ' ');
		for (int i = 0; i < fields.length; i++) {
			byte[] number = String.valueOf(fields[i]).getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(number, 0, body, i * 8, number.length);
		}
		System.arraycopy(image, 0, body, 56, image.length);
		return body;
	}

	// ---------------------------------------------------------------- exposure

	private static boolean isBulb(String label) {
		return label.equalsIgnoreCase("bulb") || label.equals("65535/65535");
	}

	private int bulbIndex() {
		List<String> choices = settings.get(pShutter).choices;
		for (int i = 0; i < choices.size(); i++) {
			if (isBulb(choices.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Seconds of a shutter label: "1/125", "0.5", "30"; bulb and time count as one second. */
	private static double seconds(String label) {
		try {
			int slash = label.indexOf('/');
			if (slash < 0) {
				return Double.parseDouble(label);
			}
			double a = Double.parseDouble(label.substring(0, slash));
			return a == 65535 ? 1 : a / Double.parseDouble(label.substring(slash + 1));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private double aperture() {
		return Double.parseDouble(settings.get(pAperture).value().replace("f/", ""));
	}

	private int iso() {
		Setting auto = settings.get("/main/imgsettings/autoiso");
		String value = settings.get(pIso).value();
		return value.equals("Auto") || (auto != null && auto.value().equals("On")) ? 400 : Integer.parseInt(value);
	}

	/** Lightness 0..1 from the exposure against 1/125 s, f/5.6, ISO 400 and the compensation. */
	private double light(double exposure) {
		double ec = Double.parseDouble(settings.get(pEc).value()) / (canon ? 1 : 1000);
		double stops = Math.log(exposure * 125) / Math.log(2) + Math.log(iso() / 400.0) / Math.log(2)
				- 2 * Math.log(aperture() / 5.6) / Math.log(2) + ec;
		return Math.max(0.05, Math.min(0.95, 0.5 + stops * 0.08));
	}

	private int tint() {
		String wb = settings.get(pWb).value().toLowerCase();
		if (wb.contains("tungsten") || wb.contains("fluorescent")) {
			return -1;
		}
		return wb.contains("cloudy") || wb.contains("shad") ? 1 : 0;
	}

	private boolean md5Matches(String content) {
		if (md5Text != null) {
			return content.replace("\r", "").trim().equals(md5Text.replace("\r", "").trim());
		}
		String text = content.trim();
		return !text.isEmpty() && text.replace("\r", "").matches("([0-9a-fA-F]{32}\\s+\\S[^\\n]*\\n?)+");
	}
}
