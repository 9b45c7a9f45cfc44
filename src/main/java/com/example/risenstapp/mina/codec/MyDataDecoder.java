/*
 * Splits the incoming byte stream into frames, where each frame is a 4-byte int length followed by
 * that many bytes. It joins split reads and separates merged ones. Each emitted buffer holds the
 * whole frame including its 4-byte header, flipped so it is ready to read. In MINA's cumulative
 * decoder, returning false keeps the unread bytes for the next read, and returning true calls
 * doDecode again.
 */
package com.example.risenstapp.mina.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**粘包拆包处理
 */
public class MyDataDecoder extends CumulativeProtocolDecoder {


    @Override
    public boolean doDecode(IoSession session, IoBuffer buffer, ProtocolDecoderOutput protocolDecoderOutput) throws Exception {
        // Fewer than 4 bytes cannot hold the length, so the decoder waits for more data.
        if (buffer.remaining() < 4) {
            return false;
        }
        if (buffer.remaining() > 1) {
            //读取包长度
            buffer.mark();
            int packLen = buffer.getInt();
            // A negative length is rejected after rewinding, so the bytes stay in place and the
            // decoder throws.
            if (packLen < 0) {
                buffer.reset();
                throw new ProtocolDecoderException("Invalid packet length: " + packLen);
            }
            if (packLen > buffer.remaining()) {
                //返回false继续攒包
                buffer.reset();
                return false;
            } else {
                buffer.reset();
                // Example: bytes 00 00 00 05, then 5 body bytes, then 2 more bytes arrive. A
                // 9-byte frame is emitted with 2 bytes left over, so the method returns true. On
                // the next call only 2 bytes remain, which is less than 4, so it returns false and
                // waits.
                byte[] packArr = new byte[packLen + 4];
                buffer.get(packArr, 0, packLen + 4);
                IoBuffer buf1 = IoBuffer.allocate(packLen + 4);
                buf1.put(packArr);
                buf1.flip();
                protocolDecoderOutput.write(buf1);
                if (buffer.remaining() > 0) {
                    //返回true继续解析
                    return true;
                }
            }
        }
        return false;
    }
}
