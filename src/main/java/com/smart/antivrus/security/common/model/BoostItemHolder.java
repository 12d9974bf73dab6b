/*
 * Wraps one ProcessInfo; the constructor replaces the default instance, so passing null makes
 * getInfo return null.
 */
package com.smart.antivrus.security.common.model;

import com.smart.antivrus.security.boost.bean.ProcessInfo;

/**
 * 进程加速保存对象.
 */
public class BoostItemHolder {
	private ProcessInfo info = new ProcessInfo();

	public BoostItemHolder(ProcessInfo info) {
		this.info = info;
	}

	/**
	 * @return the info
	 */
	public ProcessInfo getInfo() {
		return info;
	}

}
