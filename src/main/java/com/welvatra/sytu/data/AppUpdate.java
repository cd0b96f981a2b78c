/*
 * Filled from the JSON update answer by field name; nothing here converts the string flag.
 */
package com.welvatra.sytu.data;

/**
 * The data key of the update answer: is_update is "1" when the server holds a newer version, client_path the package's path.
 */
public class AppUpdate
{
	private String is_update;// 是否更新
	private String client_path;// 安装包路径

	public String getIsUpdate()
	{
		return is_update;
	}

	public String getClientPath()
	{
		return client_path;
	}
}
