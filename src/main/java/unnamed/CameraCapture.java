package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Takes the "!!Camera" picture: a snapshot from the host's camera (MMAPI "capture://video") or,
 * where it has none, a plain grey stand-in.
 */
final class CameraCapture {

	private CameraCapture() {
	}

	public static Bitmap capture() {
		if ("true".equals(System.getProperty("supports.video.capture"))) {
			Player player = null;
			try {
				player = Manager.createPlayer("capture://video");
				player.realize();
				// VideoControl is not in the MIDP 2.0 API this builds against, so it is called by name.
				Control video = player.getControl("VideoControl");
				if (video != null) {
					call(video, "initDisplayMode", new Class[] { Integer.TYPE, Object.class }, new Object[] { new Integer(0), null });
					player.start();
					byte[] png = (byte[]) call(video, "getSnapshot", new Class[] { String.class }, new Object[] { null });
					if (png != null) {
						return new Bitmap(png);
					}
				}
			} catch (Throwable e) {
				Log.warn("CameraCapture", new StringBuffer().append("Камера недоступна: ").append(e).toString());
			} finally {
				if (player != null) {
					player.close();
				}
			}
		}
		Image image = Image.createImage(160, 120);
		Graphics g = image.getGraphics();
		g.setColor(0x808080);
		g.fillRect(0, 0, 160, 120);
		g.setColor(0xFFFFFF);
		g.setFont(Font.getDefaultFont());
		g.drawString("Camera", 80, 60, Graphics.HCENTER | Graphics.BASELINE);
		return new Bitmap(image);
	}

	private static Object call(Object target, String name, Class[] types, Object[] args) throws Exception {
		return Class.forName("javax.microedition.media.control.VideoControl").getMethod(name, types).invoke(target, args);
	}
}
