/*
 * Serves one accepted socket connection on its own thread. It reads chunks until one contains '#'
 * or the stream ends, answering CONTINUE to each other chunk. The chunks are gathered in order
 * into a list, and when flag is set it answers SUCCESS through insert before closing the socket.
 */
package gprs;

import biz.Biz;
import biz.IBiz;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;

/*
 GPRS-接收客户端发送的数据，收到包含#的数据段后回复SUCCESS
 */
public class receiveThread extends Thread {

	Socket client;
	OutputStream os;

	public receiveThread(Socket client) {
		this.client = client;
	}

	IBiz biz = new Biz();
	int frameId = 0;

	@Override
	public void run() {
		try {
			InputStream is = client.getInputStream(); // 获取输入流
			// Kept in a field so insert can write its reply on the same connection.
			os = client.getOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			System.out.println("start reading...");
			ArrayList<String> list = new ArrayList<String>();
			// 读取数据，直到收到包含#的数据段；其余数据段回复CONTINUE
			while ((len = is.read(buffer)) != -1) {
				// Decoded with the platform default charset; each read returns whatever bytes have
				// arrived, up to 1024, so a chunk may hold any part of a message.
				String text = new String(buffer, 0, len);
				System.out.println(text);
				// The chunk containing '#' ends reading without a CONTINUE reply.
				if (text.contains("#")) {
					list.add(text);
					break;
				} else {
					os.write("CONTINUE".getBytes());
					os.flush();// 刷新流
					list.add(text);
				}
			}
			System.out.println(new Date(System.currentTimeMillis()));
			if (flag) {// 数据格式没问题
				System.out.println("insert");
				insert(list);
			} else {
				System.out.println("error");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs after success or any exception, so the socket is closed once run ends.
				client.close();// 关闭连接
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	boolean flag = true;

	// 检查数据长度
	private void checkText(String text) {
		System.out.println("length:" + text.length());
		// Any length but 38 clears flag, and nothing here sets it back to true.
		if (text.length() != 38) {// 假设是固定长度
			flag = false;
			System.out.println("data error");
		}
	}

	// 回复SUCCESS
	private void insert(ArrayList<String> list) throws IOException {
		os.write("SUCCESS".getBytes());
		os.flush();// 刷新流
		System.out.println("read finish..."
				+ new Date(System.currentTimeMillis()));
	}

}
