/* Stand-in for the engine's propvalidator Message: a message key, its arguments and a level. */
package com.lanronia.dt.agent.propvalidator;

public class Message {
    private final String key;
    private final Object[] args;
    private final int level;

    public Message(String key, int level) {
        this(key, null, level);
    }

    public Message(String key, Object[] args, int level) {
        this.key = key;
        this.args = args;
        this.level = level;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    public int getLevel() {
        return level;
    }
}
