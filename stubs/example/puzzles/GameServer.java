/*
 * Stand-in for the game's server (http://puzzles.example/), which is not rebuilt: a small HTTP
 * server on 127.0.0.1 port 80 that serves the free pack list and each pack's crosswords, zipped
 * on request from the data folder (stubs/server-data). It is the record of which packs are
 * bought: none is, unless a test's own call marks one.
 *
 * Run alone (as root, from the project's root): java -cp target/classes example.puzzles.GameServer
 */
package example.puzzles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GameServer {
	public static final int PORT = 80;
	public static final File DATA_DIR = new File("stubs/server-data");

	private final HttpServer mServer;
	private final Set<String> mPurchased = ConcurrentHashMap.newKeySet();

	private GameServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		mServer.createContext("/get-pack-list-free.php", exchange -> {
			try {
				send(exchange, 200, packList());
			} catch (Exception e) {
				send(exchange, 500, new byte[0]);
			}
		});
		mServer.createContext("/package/", exchange -> {
			String fileName = exchange.getRequestURI().getPath().substring("/package/".length());
			File packDir = new File(DATA_DIR, fileName.replaceFirst("\\.zip$", ""));
			if (fileName.endsWith(".zip") && packDir.isDirectory()) {
				send(exchange, 200, zip(packDir));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
	}

	public static GameServer start() throws IOException {
		GameServer server = new GameServer();
		server.mServer.start();
		return server;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Marks a pack as bought; only a test's own call does this. */
	public void markPurchased(String packageId) {
		mPurchased.add(packageId);
	}

	/** The pack list of packs.xml, each pack with its purchase flag. */
	private byte[] packList() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(DATA_DIR, "packs.xml"));
		NodeList packages = document.getElementsByTagName("package");
		for (int i = 0; i < packages.getLength(); i++) {
			Element pack = (Element) packages.item(i);
			pack.setAttribute("prchased", mPurchased.contains(pack.getAttribute("package_id")) ? "yes" : "no");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		return out.toByteArray();
	}

	/** The crosswords of a pack's folder, zipped. */
	private static byte[] zip(File packDir) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			File[] crosswords = packDir.listFiles((dir, name) -> name.endsWith(".xml"));
			Arrays.sort(crosswords);
			for (File crossword : crosswords) {
				zip.putNextEntry(new ZipEntry(crossword.getName()));
				zip.write(Files.readAllBytes(crossword.toPath()));
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Game server stand-in on http://127.0.0.1:" + PORT + "/");
	}
}
