/*
 * Declares the Forge mod entry class, identified by the fsang_improvements mod ID.
 */
package com.zenderio.fsangplus;

import net.minecraftforge.fml.common.Mod;

@Mod(FSangPlus.MOD_ID)
public final class FSangPlus {

    public static final String MOD_ID = "fsang_improvements";

}
