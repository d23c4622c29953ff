/*
 * Describes one voice clip: its file name plus two flags, one for whether a prefix is needed and
 * one for whether the file is local. There is no no-argument constructor, so needPrefix must
 * always be given.
 */
package com.lornera.wuliubaodriver.domain;

public class VoiceBean {
	/**是否需要前缀**/
	private boolean needPrefix=false;
	/**判断是否为本地文件**/
	private boolean isLocal=false;
	/**语音文件名**/
	private String voiceName;
	
	/**
	 * Leaves voiceName null and isLocal false. The name can be supplied later through
	 * setVoiceName.
	 */
	public VoiceBean(boolean needPrefix) {
		super();
		this.needPrefix = needPrefix;
	}
	/**
	 * Sets the name but keeps isLocal at its default of false.
	 */
	public VoiceBean(boolean needPrefix,String voiceName) {
		super();
		this.needPrefix = needPrefix;
		this.voiceName=voiceName;
	}
	/**
	 * Sets all three fields in one step.
	 */
	public VoiceBean(boolean needPrefix,boolean isLocal,String voiceName) {
		super();
		this.needPrefix = needPrefix;
		this.isLocal=isLocal;
		this.voiceName=voiceName;
	}
	public boolean isNeedPrefix() {
		return needPrefix;
	}
	public void setNeedPrefix(boolean needPrefix) {
		this.needPrefix = needPrefix;
	}
	public boolean isLocal() {
		return isLocal;
	}
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	public String getVoiceName() {
		return voiceName;
	}
	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}
	
}
