/*
 * Contract a renderer uses to have its view add or remove renderers.
 */
package com.alberix.ideatool;

public interface ViewForRenderer 
{
	/**
	 * Renderer.removeFromView calls this when its observed subject reports INDELETION.
	 */
	public void removeRenderer(Renderer aRenderer);
	
	public void addRenderer(Renderer aRenderer);

}
