/*
 * Stand-in for the phone's SMS sending (JSR-120 sms:// connections), for running the client in
 * MicroEmulator, whose own sms:// connection does nothing (its open returns null). Not part of the
 * client. MicroEmulator registers it when started with "--impl stubs.SmsConnection"; from then on
 * Connector.open("sms://...") gives a connection that prints each text message it sends, with its
 * address, to standard output.
 */
package stubs;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public final class SmsConnection extends ConnectorAdapter implements ImplementationInitialization {

    /** Called by MicroEmulator for --impl: opens every sms:// address through this class. */
    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return new Sms(name);
    }

    /** One opened sms:// address. */
    static final class Sms implements MessageConnection {

        private final String address;

        Sms(String address) {
            this.address = address;
        }

        public Message newMessage(String type) {
            return newMessage(type, address);
        }

        public Message newMessage(String type, String to) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("only text messages: " + type);
            }
            return new Text(to);
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public void send(Message message) throws IOException {
            if (message == null) {
                throw new NullPointerException("message");
            }
            String text = message instanceof TextMessage ? ((TextMessage) message).getPayloadText() : null;
            System.out.println("SMS to " + message.getAddress() + ": " + text);
            System.out.flush();
        }

        public Message receive() throws IOException {
            throw new IOException("the stand-in only sends");
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    /** A text message. */
    static final class Text implements TextMessage {

        private String address;

        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
