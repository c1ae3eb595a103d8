// Stand-in for Epic Fight's LocalPlayerPatch: the patch of the player this client controls; no player patch is attached here (the mod registers patches for its warriors only), so entity indicators are asked with none.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class LocalPlayerPatch extends LivingEntityPatch<LocalPlayer> {
}
