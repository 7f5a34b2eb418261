/*
 * Sends one text message on a background thread that the constructor starts: the thread opens a
 * message connection to the given address, sends the text and closes the connection whether or not
 * sending failed. I/O errors are logged rather than thrown.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
	private String url;

	private String text;

	public SmsSender(String url, String text) {
		this.url = url;
		this.text = text;
		new Thread(this).start();
	}

	public final void run() {
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open(this.url);
			TextMessage msg = (TextMessage) conn.newMessage("text");
			msg.setPayloadText(this.text);
			conn.send(msg);
		} catch (IOException e) {
			Log.error(this, e, "send");
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (IOException e2) {
				Log.error(this, e2, "close");
			}
		}
	}
}
