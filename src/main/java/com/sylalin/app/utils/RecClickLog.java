/*
 * Builds a click-record protobuf message from the caller's values, puts a 12-byte header in front
 * of it and sends the result as one UDP datagram to a fixed host and port. No reply is read. Host
 * lookup, socket and send errors go to the caller.
 */
package com.sylalin.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class RecClickLog {
    public static void recLog(int threadId,String recId,String recType,String remark)throws Exception{
        Recclickserv.ADD_REC_CLICK_REQ_PKG.Builder _re = Recclickserv.ADD_REC_CLICK_REQ_PKG.newBuilder();
        _re.setThreadId(threadId);
        _re.setRecId(recId);
        _re.setRecType(recType);
        // The create time is always sent as 0, whatever the caller passes in.
        _re.setCreateTime(0);
        _re.setRemark(remark);
        Recclickserv.ADD_REC_CLICK_REQ_PKG _req = _re.build();
        byte[] userBodyByte = _req.toByteArray();

        // 12-byte header (total length, command, version) followed by the protobuf body
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteout);
        // The length field counts the header as well as the body. For example, a 30-byte body
        // gives 42.
        dos.writeInt(_req.getSerializedSize()+12);
        dos.writeInt(-1737075662);
        dos.writeInt(1);
        dos.write(userBodyByte);
        byte[] sendBuf = byteout.toByteArray();

        InetAddress inetAddress = InetAddress.getByName("trace.example");
        int port = 2500;
        DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length, inetAddress, port);
        DatagramSocket client = new DatagramSocket();
        try {
            client.send(sendPacket);
        } finally {
            // The socket is closed even when send throws, and the exception still reaches the
            // caller.
            client.close();
        }
    }
}
