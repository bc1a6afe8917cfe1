package com.vm.formentera;

/** Class that keeps together all the constants we will use in the project*/
public final class Constants {
	
	private Constants() {
		// Prevents instantiation.
	}
	
	public static class Config
	{
		/**
		 * Compile-time constant, so code guarded by it compiles away when false.
		 */
		public final static boolean DEVELOPER_MODE = false;
	}

}
