/*
 * Listens on the port given as the first argument, or 8888 without one, and starts a receiveThread
 * for each accepted connection, endlessly.
 */
package gprs;

import java.net.ServerSocket;

// 监听端口，每个连接交给一个receiveThread
public class Server {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		ServerSocket server = new ServerSocket(port);
		System.out.println("listening on port " + port);
		while (true) {
			new receiveThread(server.accept()).start();
		}
	}
}
