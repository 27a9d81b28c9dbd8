/*
 * Inherits every default from OutPacket: GET, with no request body.
 */
package com.cn.dorlavex.net.packet.out;

public class OutUpdateUserInfoPacket extends OutPacket{
	

}
