/* Stand-in for the engine's TaskValidationInfo: the status and message of a task validation. */
package com.lanronia.dt.agent.client.handler;

public class TaskValidationInfo {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
