/*
 * Starts a loopback HTTP server that answers every path with 404, points UpdatingFileDownloader at
 * it and clicks download. It waits for the status label to leave its first text, then expects the
 * error text and an unchanged target file. The server is stopped in finally whatever the outcome.
 */
package com.bralevex.calendardc.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bralevex.calendardc.Gui;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update download against a local server (needs a display: Xvfb). */
class UpdatingFileDownloaderTest {

	@TempDir
	Path dir;

	@Test
	void anErrorAnswerIsReportedAndLeavesTheFileAlone() throws Exception {
		// Port 0 picks a free port, which is read back from getAddress for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = "<html>Not Found</html>".getBytes();
			// The 404 still has a body, so the status code alone must show the failure.
			exchange.sendResponseHeaders(404, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			Path file = Files.writeString(dir.resolve("CalendarDC.jar"), "bản cũ");
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/CalendarDC.jar";
			UpdatingFileDownloader frm = Gui.onEdt(() -> new UpdatingFileDownloader(url, file.toString()));
			JLabel status = Gui.get(frm, "statusLabel");
			JButton download = Gui.get(frm, "downloadButton");
			Gui.onEdt(() -> { download.doClick(); return null; });
			Gui.waitFor(() -> !status.getText().equals("Tải bản cập nhật"));
			assertEquals("Không tải được tệp.", status.getText());
			assertEquals("bản cũ", Files.readString(file));
			frm.dispose();
		} finally {
			server.stop(0);
		}
	}
}
