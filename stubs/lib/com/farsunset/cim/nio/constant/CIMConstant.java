/* Stand-in for the CIM push client's constants: the request keys and return code the app uses. */
package com.farsunset.cim.nio.constant;

public interface CIMConstant {

	interface RequestKey {
		String CLIENT_BIND = "client_bind";
		String CLIENT_OFFLINE_MESSAGE = "client_get_offline_message";
	}

	interface ReturnCode {
		String CODE_200 = "200";
	}
}
