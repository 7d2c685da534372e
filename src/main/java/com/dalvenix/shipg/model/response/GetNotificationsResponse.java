/*
 * A named ArrayList subclass of Notification, giving this response a concrete element type.
 */
package com.dalvenix.shipg.model.response;

import com.dalvenix.shipg.model.Notification;

import java.util.ArrayList;

public class GetNotificationsResponse extends ArrayList<Notification>
{
	private static final long serialVersionUID = 1L;
}
