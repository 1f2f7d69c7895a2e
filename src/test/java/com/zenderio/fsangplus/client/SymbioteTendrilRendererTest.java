/*
 * Loads the mod through the shared Client, with the listed entity types registered, and checks
 * which types get a renderer and what those renderers draw. The client is built once in load() and
 * shared by every test, so registered types and renderers carry over between tests. Each drawing
 * spawns an entity from a "type id[=custom name[#RRGGBB]]" spec, renders frames into a fresh
 * RecordingBufferSource, and checks the textures, colours, vertex count and coordinate ranges it
 * recorded.
 */
package com.zenderio.fsangplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenderio.fsangplus.FSangPlus;
import java.util.List;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.RecordingBufferSource;

/** The mod loaded and driven by the stand-in client, as the game would. */
class SymbioteTendrilRendererTest {
    /**
     * The one texture the tendril renderer asks for; a vanilla silverfish asks for the silverfish
     * texture instead.
     */
    private static final Set<String> WHITE_CONCRETE = Set.of("minecraft:textures/block/white_concrete.png");
    private static Client client;

    @BeforeAll
    static void load() throws Exception {
        // The spawner and the othermod type are registered only so they can be spawned and shown
        // to get no renderer; the Client registers minecraft:silverfish itself.
        client = new Client("symbioses:carnage_symbiote", "symbioses:mystery_symbiote", "symbioses:symbiote_spawner",
                "othermod:venom_symbiote");
    }

    private static RecordingBufferSource draw(String spec) throws InterruptedException {
        Entity entity = client.spawn(spec);
        // One frame with step 0 leaves a new entity where it is and returns what that frame drew.
        return Client.frames(client.renderer(entity), entity, 1, 0.0);
    }

    @Test
    void loadsTheModAndRegistersRenderersForSilverfishAndSymbiosesSymbiotesOnly() {
        assertInstanceOf(FSangPlus.class, client.mods.get(0));
        assertNotNull(client.renderer(client.spawn("minecraft:silverfish")));
        assertNotNull(client.renderer(client.spawn("symbioses:carnage_symbiote")));
        // Being in the symbioses namespace alone does not earn a renderer.
        assertNull(client.renderer(client.spawn("symbioses:symbiote_spawner")));
        assertNull(client.renderer(client.spawn("othermod:venom_symbiote")));
    }

    @Test
    void drawsASymbioteAsTendrilsInItsColour() throws InterruptedException {
        RecordingBufferSource carnage = draw("symbioses:carnage_symbiote");
        assertEquals(WHITE_CONCRETE, carnage.textures);
        assertEquals(Set.of("AA0000"), carnage.colours);
        // An exact count, so any change in how many vertices one frame emits fails here.
        assertEquals(4200, carnage.vertices.size());
        assertEquals(Set.of("FFFFFF"), draw("symbioses:mystery_symbiote").colours);
        // A colour on the custom name replaces the type's own colour, AA0000 for carnage.
        assertEquals(Set.of("3355FF"), draw("symbioses:carnage_symbiote=Cletus#3355FF").colours);
    }

    @Test
    void curlsAtRestReachesForwardWhenMovingAndCurlsBackWhenStopped() throws InterruptedException {
        // The entity and renderer are kept across the three phases, so the shape may depend on
        // earlier frames. Each frame uses a new identity pose, so vertex coordinates are relative
        // to the entity, not to where it has moved.
        Entity entity = client.spawn("symbioses:carnage_symbiote");
        var renderer = client.renderer(entity);
        RecordingBufferSource rest = Client.frames(renderer, entity, 3, 0.0);
        assertTrue(rest.max(0) < 0.26 && rest.min(2) > -0.26 && rest.max(2) < 0.26, rest.toString());
        // Twelve frames at 0.1 per frame along +x.
        RecordingBufferSource moving = Client.frames(renderer, entity, 12, 0.1);
        assertTrue(moving.max(0) > 0.6, moving.toString());
        RecordingBufferSource stopped = Client.frames(renderer, entity, 20, 0.0);
        assertTrue(stopped.max(0) < 0.26 && stopped.max(2) < 0.26, stopped.toString());
    }

    @Test
    void drawsSilverfishNamedAsSymbiotesAsTendrilsAndOthersAsVanilla() throws InterruptedException {
        RecordingBufferSource carnage = draw("minecraft:silverfish=Carnage Symbiote");
        assertEquals(WHITE_CONCRETE, carnage.textures);
        assertEquals(Set.of("AA0000"), carnage.colours);
        assertEquals(Set.of("2C2D2D"), draw("minecraft:silverfish=Natural Symbiote").colours);
        assertEquals(Set.of("4C2266"), draw("minecraft:silverfish=Death-Angel Symbiote").colours);
        // A name ending in "Symbiote" is not enough: only some names give tendrils. An unnamed
        // silverfish gets the vanilla renderer too, which asks for its texture and draws no
        // vertices.
        for (String vanilla : List.of("minecraft:silverfish=Purple Symbiote", "minecraft:silverfish")) {
            RecordingBufferSource drawn = draw(vanilla);
            assertEquals(Set.of("minecraft:textures/entity/silverfish.png"), drawn.textures, vanilla);
            assertEquals(0, drawn.vertices.size(), vanilla);
        }
    }
}
