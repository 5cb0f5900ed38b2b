/* Stand-in for the engine's CustomValidator: a component's own check of its task properties. */
package com.lanronia.dt.agent.propvalidator;

import java.util.Properties;

public interface CustomValidator {
    Message[] validate(Properties props, Properties runTimeProps);
}
