/*
 * Encoder that forwards each outgoing message unchanged. Messages must already be IoBuffers, and
 * it adds no length header.
 */
package com.example.risenstapp.mina.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**粘包拆包处理
 */
public class MyDataEncoder extends ProtocolEncoderAdapter {


    @Override
    public void encode(IoSession ioSession, Object objects, ProtocolEncoderOutput protocolEncoderOutput) throws Exception {

        protocolEncoderOutput.write((IoBuffer)objects);
        // Flushing after each write sends every message on its own rather than batching it.
        protocolEncoderOutput.flush();
    }
}
