package com.manuelpeinado.fadingactionbar;

public interface ITouchCallback {
	public boolean ReachBottom();
	/**
	 * touchmove callback
	 * 必须返回true用来最终触发actionbar的隐藏和出现
	 * 
	 * @param SetTransfor是否容器不处于滚动状态，true表示正式滚动时会设置transform使得footer stay
	 * @return boolean-标识是否已滚过一定距离了
	 */
	public boolean TouchMove(boolean SetTransfor);
	
}
