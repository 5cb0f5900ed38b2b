/* Stand-in for the engine's MessageLogRecord: a message code with parameters and an optional trace. */
package com.lanronia.dt.logging;

public class MessageLogRecord extends LogRecord {
    private String msgCode;
    private Object[] msgParams;
    private Throwable trace;

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setMsgParam(Object param) {
        msgParams = param == null ? null : new Object[] { param };
    }

    public void setMsgParam(Object[] params) {
        msgParams = params;
    }

    public void setTrace(Throwable trace) {
        this.trace = trace;
    }

    @Override
    protected String getText() {
        StringBuilder sb = new StringBuilder(String.valueOf(msgCode));
        if (msgParams != null) {
            sb.append(" params:");
            for (int i = 0; i < msgParams.length; i++) {
                sb.append(i == 0 ? " " : ", ").append(msgParams[i]);
            }
        }
        return sb.append(traceText(trace)).toString();
    }
}
