// Stand-in for Smack 3.x core (modified fork): listeners, collectors and the members shared by connections.
package org.jivesoftware.smack;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public abstract class Connection {

    protected ConnectionConfiguration config;

    /** Copy-on-write, so a listener may remove itself (or others) while being notified. */
    private final CopyOnWriteArrayList<ConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<ConnectionListener>();
    private final Map<PacketListener, PacketFilter> packetListeners =
            new ConcurrentHashMap<PacketListener, PacketFilter>();
    private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<PacketCollector>();

    public ConnectionConfiguration getConfiguration() {
        return config;
    }

    public String getServiceName() {
        return config == null ? null : config.getServiceName();
    }

    public boolean isReconnectionAllowed() {
        return config != null && config.isReconnectionAllowed();
    }

    /** The full JID while authenticated, else null. */
    public abstract String getUser();

    public abstract boolean isConnected();

    public abstract boolean isAuthenticated();

    public abstract void sendPacket(Packet packet);

    public abstract void disconnect();

    /** A listener already added is not added again. */
    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            connectionListeners.addIfAbsent(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** A live view; iterating it sees a snapshot. */
    public Collection<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    /** The listener is called on the reader thread for each received packet the filter (null: all) accepts. */
    public void addPacketListener(PacketListener listener, PacketFilter filter) {
        if (listener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        packetListeners.put(listener, filter == null ? ALL : filter);
    }

    public PacketCollector createPacketCollector(PacketFilter filter) {
        PacketCollector collector = new PacketCollector(this, filter);
        collectors.add(collector);
        return collector;
    }

    void removePacketCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    /** Hands a received packet to the collectors, then to the packet listeners. */
    protected void processPacket(Packet packet) {
        for (PacketCollector collector : collectors) {
            collector.processPacket(packet);
        }
        // In this stub the packet listeners run one by one on the thread that calls processPacket,
        // right after the collectors. Smack 3.x instead notifies packet listeners on a separate
        // listener thread.
        for (Map.Entry<PacketListener, PacketFilter> e : packetListeners.entrySet()) {
            if (e.getValue().accept(packet)) {
                try {
                    e.getKey().processPacket(packet);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private static final PacketFilter ALL = new PacketFilter() {
        public boolean accept(Packet packet) {
            return true;
        }
    };
}
