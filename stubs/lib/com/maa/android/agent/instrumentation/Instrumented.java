/* Stand-in for a monitoring agent's marker annotation: it carries nothing. */
package com.maa.android.agent.instrumentation;

public @interface Instrumented {
}
