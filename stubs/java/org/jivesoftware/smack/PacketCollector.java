// Stand-in for Smack 3.x core (modified fork): queues the received packets a filter accepts.
package org.jivesoftware.smack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class PacketCollector {

    private final Connection connection;
    private final PacketFilter filter;
    /**
     * The queue is unbounded here, while Smack 3.x caps a collector's queue and drops the oldest
     * packet once it is full.
     */
    private final LinkedBlockingQueue<Packet> results = new LinkedBlockingQueue<Packet>();

    protected PacketCollector(Connection connection, PacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    /** The next packet, waiting up to timeout ms; null when none came. */
    public Packet nextResult(long timeout) {
        try {
            return results.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /** Stops collecting. */
    public void cancel() {
        connection.removePacketCollector(this);
    }

    void processPacket(Packet packet) {
        if (filter == null || filter.accept(packet)) {
            results.offer(packet);
        }
    }
}
