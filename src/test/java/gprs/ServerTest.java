/*
 * Runs Server on a free port in a background thread, then checks the replies two clients get for
 * partial data, data ending in '#', and a half-closed output.
 */
package gprs;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ServerTest {

	// 发送一段数据，读取固定长度的回复
	static String talk(Socket s, String text, int n) throws Exception {
		// A null text half-closes the socket instead of sending, so the server sees end of stream.
		if (text == null) {
			s.shutdownOutput();
		} else {
			s.getOutputStream().write(text.getBytes());
		}
		byte[] reply = new byte[n];
		// readFully blocks until exactly n bytes arrive, so n must equal the expected reply
		// length, such as 8 for CONTINUE.
		new DataInputStream(s.getInputStream()).readFully(reply);
		return new String(reply);
	}

	static Socket connect(int port) throws Exception {
		for (int i = 0; ; i++) {
			try {
				return new Socket("localhost", port);
			} catch (java.net.ConnectException e) {
				// This retries while the server thread is still binding: 52 attempts at most, 100
				// ms apart, about five seconds in all.
				if (i > 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void devicesGetContinueThenSuccess() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Thread server = new Thread(() -> {
			try {
				Server.main(new String[] { "" + port });
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		server.setDaemon(true);
		server.start();
		try (Socket a = connect(port); Socket b = connect(port)) {
			a.setSoTimeout(5000);
			b.setSoTimeout(5000);
			assertEquals("CONTINUE", talk(a, "abc", 8));
			assertEquals("CONTINUE", talk(b, "xyz", 8));
			assertEquals("SUCCESS", talk(a, "end#", 7));
			assertEquals("SUCCESS", talk(b, null, 7));
			// 回复后连接关闭
			assertEquals(-1, a.getInputStream().read());
		}
	}
}
