/*
 * Carries one HTTP step's outcome for ThirdPlatformAuthenImpl: status, message, code and parsed
 * values.
 */
package com.alsario.sdk.manager.base.authen;

import java.util.Map;

class LocalRspInfo {
		
		int result;
		String resultInfo;
		int resultCode;
		Map parsedData;

		final ThirdPlatformAuthenImpl owner;
		
		LocalRspInfo(ThirdPlatformAuthenImpl owner){
			this.owner = owner;
			}
	}
