/*
 * Decides whether a response's message asks for a new login, by comparing it case-insensitively
 * with the names of three MessageAPI constants.
 */
package com.ixrivex.fieldForce.responses;

import com.ixrivex.fieldForce.enums.MessageAPI;

public class ResponseUtils
{
	public static boolean isReLogin(ResponseBean responseBean)
	{
		// A null bean, a null message or an empty message gives false before any name comparison
		// is made.
		boolean isReLogin = responseBean != null &&
				responseBean.getMessage() != null &&
						!responseBean.getMessage().equals("") &&
								(responseBean.getMessage().equalsIgnoreCase(MessageAPI.ACCESS_DENIED.getName()) || 
										responseBean.getMessage().equalsIgnoreCase(MessageAPI.INVALID_TOKEN.getName()) || 
												responseBean.getMessage().equalsIgnoreCase(MessageAPI.TOKEN_EXPIRED.getName()));
		
		return isReLogin;
	}
}
