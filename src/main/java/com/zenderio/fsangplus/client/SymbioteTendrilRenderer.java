/*
 * Registers client renderers that draw a symbiote as a small core wrapped in animated tube-shaped
 * tendrils. One vanilla entity type gets such a renderer, and so does every registered type in the
 * symbioses namespace whose path ends in _symbiote. On each frame the renderer picks a color from
 * the type path or the entity's name, then updates smoothing state that it keeps per entity in a
 * weak map: blend factors, a heading and world-space anchor points for the tendril tips. Fifteen
 * tendrils are built as four-point cubic curves, blended between resting, pulling and compact
 * poses, and ten fixed strands fill out the core. Each curve is cut into seven tapered square
 * tubes, written four vertices per face.
 */
package com.zenderio.fsangplus.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zenderio.fsangplus.FSangPlus;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SilverfishRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Renderer registration runs on the mod event bus on the client side only; the class holds no
 * instance state and cannot be instantiated.
 */
@Mod.EventBusSubscriber(modid = FSangPlus.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SymbioteTendrilRenderer {
    /**
     * Used twice: the registration loop uses these to pick entity types, and the renderer uses the
     * suffix to strip a registry path down to a COLORS key.
     */
    private static final String SYMBIOSES_NAMESPACE = "symbioses";
    private static final String ENTITY_SUFFIX = "_symbiote";

    private SymbioteTendrilRenderer() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The vanilla type is registered first and with the conditional flag, so its renderer
        // draws tendrils only when the entity's name maps to a known symbiote, and otherwise hands
        // off to the stock silverfish renderer.
        event.registerEntityRenderer(EntityType.f_20523_, context -> new TendrilRenderer<>(context, true));
        // Scans every registered entity type. A type qualifies only when both the namespace and
        // the path suffix match, for example symbioses:carnage_symbiote.
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id != null && SYMBIOSES_NAMESPACE.equals(id.m_135827_()) && id.m_135815_().endsWith(ENTITY_SUFFIX)) {
                register(event, type);
            }
        }
    }

    /**
     * The generic parameter binds the wildcard EntityType<?> from the loop to a concrete T, which
     * lets the renderer factory lambda typecheck.
     */
    private static <T extends Entity> void register(EntityRenderersEvent.RegisterRenderers event, EntityType<T> type) {
        event.registerEntityRenderer(type, context -> new TendrilRenderer<>(context, false));
    }

    /**
     * Draws the core strands and tendrils procedurally. The only per-instance data is the fallback
     * color and the optional vanilla renderer, while all animation state lives in the static
     * PULL_STATES map.
     */
    private static final class TendrilRenderer<T extends Entity> extends EntityRenderer<T> {
        /**
         * Multiplies tendril lengths, reach, lateral spread and wiggle height. It does not scale
         * the core itself or the compact pose offsets.
         */
        private static final double VISUAL_SCALE = 1.5;
        private static final double CORE_HALF_WIDTH = 0.19125;
        private static final double CORE_HEIGHT = 0.286875;
        /**
         * The vertical middle of the core, 0.1434375. Curves pull toward this point.
         */
        private static final double CORE_CENTER_Y = CORE_HEIGHT * 0.5;
        private static final ResourceLocation TENDRIL_TEXTURE =
                new ResourceLocation("minecraft", "textures/block/white_concrete.png");
        private static final ResourceLocation EMPTY_TEXTURE =
                new ResourceLocation("minecraft", "textures/misc/white.png");
        /**
         * Keyed by slug, the registry path with _symbiote removed or the normalized name. For
         * named entities the map also acts as a whitelist, since symbioteSlugFromName rejects any
         * slug that is not a key here.
         */
        private static final Map<String, Integer> COLORS = Map.ofEntries(
                Map.entry("venom", 0x2C2D2D), Map.entry("carnage", 0xAA0000), Map.entry("riot", 0x666666),
                Map.entry("agony", 0x684C80), Map.entry("lasher", 0x338C34), Map.entry("phage", 0xCB7705),
                Map.entry("toxin", 0xC61337), Map.entry("scorn", 0xCF50E6), Map.entry("scream", 0xE6A800),
                Map.entry("sleeper", 0x2B2B40), Map.entry("host_rider", 0x262626), Map.entry("fang", 0x2A2933),
                Map.entry("misery", 0x800C0C), Map.entry("hybrid", 0x800D0D), Map.entry("grendel", 0x262626),
                Map.entry("curse", 0x1D56B3), Map.entry("death_angel", 0x4C2266), Map.entry("strain", 0x500A8C),
                Map.entry("thorn", 0x039903), Map.entry("reaper", 0x313331), Map.entry("blackout", 0x616161),
                Map.entry("authority", 0x1F1F1F), Map.entry("bloom", 0xCC154F), Map.entry("inumis", 0xC163EB),
                Map.entry("montechiari", 0x232333), Map.entry("sprain", 0x008700), Map.entry("tempest", 0x8F2020),
                Map.entry("aquamarine", 0x6BD9B4), Map.entry("xenocive", 0x8F2525), Map.entry("fallout", 0x50612E)
        );
        /**
         * Static, so it is shared by every renderer instance. Its weak keys let an entry disappear
         * once the entity is no longer referenced elsewhere, so no explicit cleanup is needed.
         */
        private static final Map<Entity, PullState> PULL_STATES = new WeakHashMap<>();
        /**
         * Always white. It is used only when the slug has no COLORS entry, and the name's own
         * style color overrides it as well.
         */
        private final int color;
        private final SilverfishRenderer vanillaSilverfish;

        private TendrilRenderer(EntityRendererProvider.Context context, boolean conditionalSilverfish) {
            super(context);
            this.f_114477_ = 0.16F;
            color = 0xFFFFFF;
            // Fallback for silverfish that do not carry a symbiote name.
            vanillaSilverfish = conditionalSilverfish ? new SilverfishRenderer(context) : null;
        }

        @Override
        public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose,
                MultiBufferSource buffers, int packedLight) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            String slug;
            // Conditional mode: the slug comes from the entity's name, and an unrecognised name
            // returns early through the stock renderer, so no animation state is created for that
            // entity.
            if (vanillaSilverfish != null) {
                slug = symbioteSlugFromName(entity);
                if (slug == null) {
                    vanillaSilverfish.m_7392_((Silverfish) entity, yaw, partialTick, pose, buffers,
                            packedLight);
                    return;
                }
            } else {
                // Type-based mode: the path minus the suffix becomes the slug, so carnage_symbiote
                // gives carnage and the color 0xAA0000. A missing id gives an empty slug, which
                // falls back to white.
                slug = id == null ? "" : id.m_135815_();
                if (slug.endsWith(ENTITY_SUFFIX)) {
                    slug = slug.substring(0, slug.length() - ENTITY_SUFFIX.length());
                }
            }
            // Priority order: a color on the name's style, then the COLORS entry for the slug,
            // then white.
            int rgb = displayedNameColor(entity, COLORS.getOrDefault(slug, color));
            VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(TENDRIL_TEXTURE));
            // Age is counted in ticks, with the fraction for smooth animation between ticks.
            double age = entity.f_19797_ + partialTick;
            Vec3 center = new Vec3(0.0, CORE_CENTER_Y, 0.0);
            // Distance moved since the previous tick. The code compares it with the reported
            // velocity and keeps the larger one, so motion still registers when one of the two is
            // near zero.
            Vec3 positionStep = new Vec3(
                    entity.m_20185_() - entity.f_19790_,
                    entity.m_20186_() - entity.f_19791_,
                    entity.m_20189_() - entity.f_19792_);
            Vec3 velocity = entity.m_20184_();
            Vec3 movement = velocity.m_82556_() > positionStep.m_82556_() ? velocity : positionStep;
            double movementSpeed = movement.m_82553_();
            // The body's position interpolated for this frame. Planted tips are stored in world
            // space and turned into offsets from this point.
            Vec3 bodyWorld = new Vec3(
                    entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partialTick,
                    entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partialTick,
                    entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partialTick);

            PullState pullState = PULL_STATES.computeIfAbsent(entity, ignored -> new PullState());
            long now = System.nanoTime();
            // Uses wall-clock time per entity. The first frame assumes 1/60 s, and any gap is
            // capped at 0.1 s, so an entity that was off screen for a while does not jump all the
            // way to its targets in one frame.
            double deltaSeconds = pullState.lastFrameNanos == 0L
                    ? 1.0 / 60.0
                    : Math.min(0.1, (now - pullState.lastFrameNanos) / 1_000_000_000.0);
            pullState.lastFrameNanos = now;
            // The threshold is in blocks per tick. Every per-frame blend below switches its target
            // on this flag.
            boolean activelyMoving = movementSpeed > 0.006;
            double compactTarget = activelyMoving ? 0.0 : 1.0;
            // Curling back into the core is slower than unfolding.
            double compactRate = compactTarget > pullState.compactBlend ? 4.225 : 6.5;
            // Exponential smoothing that does not depend on frame rate. At 60 fps, curling (rate
            // 4.225) closes about 6.8% of the gap per frame, and unfolding (rate 6.5) closes about
            // 10.3%.
            double compactResponse = 1.0 - Math.exp(-deltaSeconds * compactRate);
            pullState.compactBlend += (compactTarget - pullState.compactBlend) * compactResponse;
            double blendTarget = activelyMoving ? 1.0 : 0.0;
            double blendResponse = 1.0 - Math.exp(-deltaSeconds * (activelyMoving ? 11.0 : 3.25));
            // Rises quickly while moving (rate 11) and decays slowly once stopped (rate 3.25).
            pullState.movementBlend += (blendTarget - pullState.movementBlend) * blendResponse;

            if (activelyMoving) {
                Vec3 rawDirection = movement.m_82541_();
                // With no stored heading yet, the first moving frame takes the raw direction
                // outright, because blending from a zero vector would normalize to nothing useful.
                if (pullState.direction.m_82556_() < 0.001) {
                    pullState.direction = rawDirection;
                } else {
                    // At rate 12 and 60 fps, each frame moves the heading about 18% toward the new
                    // direction, then renormalizes it.
                    double turnResponse = 1.0 - Math.exp(-deltaSeconds * 12.0);
                    pullState.direction = pullState.direction.m_82490_(1.0 - turnResponse)
                            .m_82549_(rawDirection.m_82490_(turnResponse)).m_82541_();
                }
            }

            // Before any movement has happened, +Z serves as the heading so the math below always
            // has a direction.
            Vec3 movementDirection = pullState.direction.m_82556_() > 0.001
                    ? pullState.direction
                    : new Vec3(0.0, 0.0, 1.0);
            Vec3 sideAxis = Vec3.f_82478_;
            Vec3 upAxis = new Vec3(0.0, 1.0, 0.0);
            // The side axis stays zero until a heading exists. It is built perpendicular to the
            // heading and world up, and falls back to the X axis when the heading is nearly
            // vertical, where the first product degenerates.
            if (pullState.direction.m_82556_() > 0.001) {
                sideAxis = movementDirection.m_82537_(upAxis);
                if (sideAxis.m_82556_() < 0.001) {
                    sideAxis = movementDirection.m_82537_(new Vec3(1.0, 0.0, 0.0));
                }
                sideAxis = sideAxis.m_82541_();
                upAxis = sideAxis.m_82537_(movementDirection).m_82541_();
            }

            // Fifteen tendrils spaced 24 degrees apart, each matched by index to a root from
            // coreRoot.
            for (int tendril = 0; tendril < 15; tendril++) {
                double angle = tendril * (Math.PI * 2.0 / 15.0);
                // The wiggle gets faster with speed, capped at 0.18 extra per tick. At speed 0.1
                // the rate is 0.095 + 0.08 = 0.175 radians per tick. The 1.731 per-index offset
                // keeps the tendrils out of sync.
                double phase = age * (0.095 + Math.min(0.18, movementSpeed * 0.8)) + tendril * 1.731;
                // There are three length classes by index mod 3: 0.48, 0.5625 and 0.645.
                double length = (0.32 + (tendril % 3) * 0.055) * VISUAL_SCALE;
                Vec3 start = coreRoot(tendril);

                Vec3 rootHorizontal = new Vec3(start.f_82479_, 0.0, start.f_82481_);
                // Measures how far this root's horizontal outward direction points along the
                // heading. Roots facing backward, below -0.15, stay out of the pulling gait.
                double facing = rootHorizontal.m_82556_() < 0.0001
                        ? 0.0 : rootHorizontal.m_82541_().m_82526_(movementDirection);
                boolean participatesNow = activelyMoving && facing >= -0.15;
                double strandTarget = participatesNow ? 1.0 : 0.0;
                // Strands reach out quickly (rate 12) and let go slowly (rate 3.9).
                double strandRate = strandTarget > pullState.strandBlend[tendril] ? 12.0 : 3.9;
                double strandResponse = 1.0 - Math.exp(-deltaSeconds * strandRate);
                pullState.strandBlend[tendril] += (strandTarget - pullState.strandBlend[tendril])
                        * strandResponse;

                // The resting tip swings about ±0.72 radians around the tendril's base angle as
                // the phase advances.
                double curlAngle = angle + Math.sin(phase * 0.73) * 0.72;
                Vec3 restingEnd = new Vec3(Math.cos(curlAngle) * length, 0.015, Math.sin(curlAngle) * length);
                Vec3 restingControl1 = start.m_165921_(center, 0.2)
                        .m_82520_(Math.cos(angle) * length * 0.34, Math.sin(phase) * 0.055 * VISUAL_SCALE,
                        Math.sin(angle) * length * 0.34);
                // Raising the second control point 0.27 above the tip makes the tendril arch up
                // before it comes down to its end.
                Vec3 restingControl2 = restingEnd.m_82520_(0.0, 0.27, 0.0);

                Vec3 pullingEnd = restingEnd;
                Vec3 pullingControl1 = restingControl1;
                Vec3 pullingControl2 = restingControl2;
                // The pulling pose is computed only while this strand has some weight. Otherwise
                // the resting pose is used as it is.
                if (pullState.strandBlend[tendril] > 0.001) {
                    Vec3 plantedTip = pullState.tips[tendril];
                    Vec3 relativeTip = plantedTip == null ? Vec3.f_82478_ : plantedTip.m_82546_(bodyWorld);
                    // A tip is replanted when it has never been set, when the body has moved past
                    // it (it is no longer ahead along the heading by at least 0.15), or when it
                    // has fallen too far behind.
                    boolean mustReplant = plantedTip == null
                            || relativeTip.m_82526_(movementDirection) < 0.15
                            || relativeTip.m_82556_() > 4.0;
                    if (participatesNow && mustReplant) {
                        // Spreads the planted tips sideways, from -0.315 to 0.315 by index mod 5,
                        // and forward, from 0.72 to 0.99 by index mod 3. Tendril 7, for example,
                        // lands 0.855 straight ahead.
                        double lateral = ((tendril % 5) - 2.0) * 0.105 * VISUAL_SCALE;
                        double forwardReach = (0.48 + (tendril % 3) * 0.09) * VISUAL_SCALE;
                        plantedTip = bodyWorld.m_82549_(movementDirection.m_82490_(forwardReach))
                                .m_82549_(sideAxis.m_82490_(lateral));
                        // Tips sit 0.015 above the body's height rather than on the heading, so
                        // when the body moves vertically the tips still plant level.
                        plantedTip = new Vec3(plantedTip.f_82479_, bodyWorld.f_82480_ + 0.015,
                                plantedTip.f_82481_);
                        pullState.tips[tendril] = plantedTip;
                        relativeTip = plantedTip.m_82546_(bodyWorld);
                    }
                    // A strand that is letting go but still holds a planted tip keeps reaching
                    // back to it. With no tip, it stays in the resting pose.
                    if (plantedTip != null) {
                        pullingEnd = relativeTip;
                        double bend = Math.sin(phase * 1.35) * 0.045 * VISUAL_SCALE;
                        pullingControl1 = start.m_82549_(movementDirection.m_82490_(0.24))
                                .m_82549_(sideAxis.m_82490_(bend));
                        pullingControl2 = pullingEnd.m_82520_(0.0, 0.27, 0.0);
                    }
                }

                // Weight 0 gives the resting curve, weight 1 gives the pulling curve toward the
                // planted tip.
                double motionBlend = pullState.strandBlend[tendril];
                Vec3 control1 = restingControl1.m_165921_(pullingControl1, motionBlend);
                Vec3 control2 = restingControl2.m_165921_(pullingControl2, motionBlend);
                Vec3 end = restingEnd.m_165921_(pullingEnd, motionBlend);
                TendrilPose livePose = new TendrilPose(start, control1, control2, end);
                // Remember the last pose while moving so a stopping symbiote curls up from it.
                if (activelyMoving) {
                    pullState.lastMovingPose[tendril] = livePose;
                }
                // When stopped, the frozen last moving pose is used instead of the live resting
                // pose, so compactBlend curls the tendril up from where it actually was.
                TendrilPose expandedPose = !activelyMoving && pullState.lastMovingPose[tendril] != null
                        ? pullState.lastMovingPose[tendril]
                        : livePose;
                // Compact pose wraps each tendril back around the core; blended in by compactBlend.
                double compactAngle = angle + Math.PI * 0.82;
                // Layer offsets run from -0.048 to 0.048 by index mod 5. Through the 0.2 factor
                // they stagger the wrapped strands slightly in height.
                double layer = ((tendril % 5) - 2.0) * 0.024;
                // Caps compact tips 0.01 below the core's top (0.286875). A high root at 0.21675
                // gives 0.24175, which is under the cap.
                double compactTipY = Math.min(0.276875, start.f_82480_ + 0.025);
                Vec3 compactEnd = new Vec3(Math.cos(compactAngle) * 0.045, compactTipY,
                        Math.sin(compactAngle) * 0.045);
                Vec3 compactControl1 = start.m_165921_(center, 0.52)
                        .m_82520_(Math.cos(angle + Math.PI * 0.5) * 0.105,
                                (tendril & 1) == 0 ? 0.035 : -0.035,
                                Math.sin(angle + Math.PI * 0.5) * 0.105);
                Vec3 compactControl2 = center.m_82520_(
                        Math.cos(compactAngle - Math.PI * 0.5) * 0.075,
                        (compactTipY - CORE_CENTER_Y) * 0.72 + layer * 0.2,
                        Math.sin(compactAngle - Math.PI * 0.5) * 0.075);
                TendrilPose compactPose = new TendrilPose(start, compactControl1,
                        compactControl2, compactEnd);
                // The final curve blends the expanded pose toward the compact pose by
                // compactBlend. That blend starts at 1, so a newly seen entity first appears
                // curled up.
                TendrilPose renderedPose = TendrilPose.lerp(expandedPose, compactPose, pullState.compactBlend);
                start = renderedPose.start;
                control1 = renderedPose.control1;
                control2 = renderedPose.control2;
                end = renderedPose.end;
                Vec3 previous = start;
                // The weights u³, 3u²t, 3ut² and t³ are the cubic Bernstein weights, so the four
                // points act as a cubic Bézier. Seven segments sample t = 1/7 through 1, and start
                // supplies the point at t = 0.
                for (int segment = 1; segment <= 7; segment++) {
                    double t = segment / 7.0;
                    double u = 1.0 - t;
                    Vec3 current = start.m_82490_(u * u * u)
                            .m_82549_(control1.m_82490_(3.0 * u * u * t))
                            .m_82549_(control2.m_82490_(3.0 * u * t * t))
                            .m_82549_(end.m_82490_(t * t * t));
                    // Tapers from 0.0465 at the root to 0.0465 × 0.28 ≈ 0.013 at the tip.
                    double radius = 0.0465 * (1.0 - t * 0.72);
                    drawTube(consumer, pose, previous, current, radius, packedLight, rgb);
                    previous = current;
                }
            }

            // Short fixed strands wrapped around the core to fill it out.
            for (int strand = 0; strand < 10; strand++) {
                // Offset by half a step (18 degrees) from the 36-degree spacing, so these strands
                // sit between their neighbours.
                double angle = (strand + 0.5) * (Math.PI * 2.0 / 10.0);
                // Multiplying by 7 mod 15 spreads the ten strands over distinct roots: 0, 7, 14,
                // 6, 13, 5, 12, 4, 11 and 3.
                Vec3 start = coreRoot(strand * 7 % 15);
                double compactAngle = angle + Math.PI * 0.82;
                double layer = ((strand % 5) - 2.0) * 0.018;
                double tipY = Math.min(0.276875, start.f_82480_ + 0.025);
                Vec3 end = new Vec3(Math.cos(compactAngle) * 0.052, tipY,
                        Math.sin(compactAngle) * 0.052);
                Vec3 control1 = start.m_165921_(center, 0.56)
                        .m_82520_(Math.cos(angle + Math.PI * 0.5) * 0.087,
                                (strand & 1) == 0 ? 0.027 : -0.027,
                                Math.sin(angle + Math.PI * 0.5) * 0.087);
                Vec3 control2 = center.m_82520_(
                        Math.cos(compactAngle - Math.PI * 0.5) * 0.064,
                        (tipY - CORE_CENTER_Y) * 0.72 + layer * 0.2,
                        Math.sin(compactAngle - Math.PI * 0.5) * 0.064);
                Vec3 previous = start;
                for (int segment = 1; segment <= 7; segment++) {
                    double t = segment / 7.0;
                    double u = 1.0 - t;
                    Vec3 current = start.m_82490_(u * u * u)
                            .m_82549_(control1.m_82490_(3.0 * u * u * t))
                            .m_82549_(control2.m_82490_(3.0 * u * t * t))
                            .m_82549_(end.m_82490_(t * t * t));
                    // Slightly thinner than the tendrils: 0.0405 at the root, tapering to about
                    // 0.013.
                    double radius = 0.0405 * (1.0 - t * 0.68);
                    drawTube(consumer, pose, previous, current, radius, packedLight, rgb);
                    previous = current;
                }
            }

            // Snaps a near-zero blend to exactly zero, so repeated decay does not leave an
            // ever-shrinking remainder.
            if (pullState.movementBlend < 0.001) {
                pullState.movementBlend = 0.0;
            }
            super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
        }

        /**
         * Normalizes the name (trimmed, lower case, spaces and hyphens become underscores). For
         * example, "Death Angel Symbiote" gives death_angel. It returns null for no name, for a
         * missing suffix or for an unknown slug, and null sends the caller to the vanilla
         * renderer.
         */
        private static String symbioteSlugFromName(Entity entity) {
            if (entity.m_7770_() == null) return null;
            String name = entity.m_7770_().getString().trim().toLowerCase(Locale.ROOT);
            // Plain symbiote names are treated as venom.
            if (name.equals("symbiote") || name.equals("natural symbiote")) return "venom";
            // The suffix check includes the leading space, so a name such as "xsymbiote" is
            // rejected.
            if (!name.endsWith(" symbiote")) return null;
            String slug = name.substring(0, name.length() - " symbiote".length())
                    .replace(' ', '_').replace('-', '_');
            return COLORS.containsKey(slug) ? slug : null;
        }

        /**
         * Returns the color stored on the name's style when there is one. An unnamed or unstyled
         * entity keeps the fallback.
         */
        private static int displayedNameColor(Entity entity, int fallback) {
            if (entity.m_7770_() == null) return fallback;
            var color = entity.m_7770_().m_7383_().m_131135_();
            return color == null ? fallback : color.m_131265_();
        }

        /**
         * Maps tendril indices to fixed attachment points on the core. Indices 0 to 13 have their
         * own points, and any other index, 14 included, takes the default point.
         */
        private static Vec3 coreRoot(int tendril) {
            final double face = CORE_HALF_WIDTH;
            final double inset = 0.08925000000637501;
            final double low = 0.0892499999968125, high = 0.21675000001275;
            return switch (tendril) {
                case 0 -> new Vec3(-face, low, -inset);
                case 1 -> new Vec3(-face, high, inset);
                case 2 -> new Vec3(face, low, inset);
                case 3 -> new Vec3(face, high, -inset);
                case 4 -> new Vec3(-inset, low, -face);
                case 5 -> new Vec3(inset, high, -face);
                case 6 -> new Vec3(inset, low, face);
                case 7 -> new Vec3(-inset, high, face);
                case 8 -> new Vec3(-0.101999999993625, 0.0, -0.06375);
                case 9 -> new Vec3(0.101999999993625, 0.0, 0.06375);
                case 10 -> new Vec3(-face, 0.149175, 0.0);
                case 11 -> new Vec3(face, 0.149175, 0.0);
                case 12 -> new Vec3(0.0, 0.149175, -face);
                case 13 -> new Vec3(0.0, 0.149175, face);
                default -> new Vec3(0.0, 0.0, -0.1377);
            };
        }

        /**
         * Builds the eight corners of a box the size of the core, from 0 to CORE_HEIGHT in y and
         * ±CORE_HALF_WIDTH in x and z, and emits six faces, each with its outward axis normal.
         */
        private static void drawSolidCube(VertexConsumer consumer, PoseStack pose, int light, int rgb) {
            double minX = -CORE_HALF_WIDTH;
            double maxX = CORE_HALF_WIDTH;
            double minY = 0.0;
            double maxY = CORE_HEIGHT;
            double minZ = -CORE_HALF_WIDTH;
            double maxZ = CORE_HALF_WIDTH;
            Vec3 p000 = new Vec3(minX, minY, minZ);
            Vec3 p001 = new Vec3(minX, minY, maxZ);
            Vec3 p010 = new Vec3(minX, maxY, minZ);
            Vec3 p011 = new Vec3(minX, maxY, maxZ);
            Vec3 p100 = new Vec3(maxX, minY, minZ);
            Vec3 p101 = new Vec3(maxX, minY, maxZ);
            Vec3 p110 = new Vec3(maxX, maxY, minZ);
            Vec3 p111 = new Vec3(maxX, maxY, maxZ);
            cubeFace(consumer, pose, p001, p101, p111, p011, new Vec3(0, 0, 1), light, rgb);
            cubeFace(consumer, pose, p100, p000, p010, p110, new Vec3(0, 0, -1), light, rgb);
            cubeFace(consumer, pose, p000, p001, p011, p010, new Vec3(-1, 0, 0), light, rgb);
            cubeFace(consumer, pose, p101, p100, p110, p111, new Vec3(1, 0, 0), light, rgb);
            cubeFace(consumer, pose, p010, p011, p111, p110, new Vec3(0, 1, 0), light, rgb);
            cubeFace(consumer, pose, p000, p100, p101, p001, new Vec3(0, -1, 0), light, rgb);
        }

        /**
         * Writes one quad. Its corners a to d get UVs (0,1), (1,1), (1,0) and (0,0), and every
         * corner shares the face normal.
         */
        private static void cubeFace(VertexConsumer consumer, PoseStack pose, Vec3 a, Vec3 b, Vec3 c,
                Vec3 d, Vec3 normal, int light, int rgb) {
            vertex(consumer, pose, a, normal, 0.0f, 1.0f, light, rgb);
            vertex(consumer, pose, b, normal, 1.0f, 1.0f, light, rgb);
            vertex(consumer, pose, c, normal, 1.0f, 0.0f, light, rgb);
            vertex(consumer, pose, d, normal, 0.0f, 0.0f, light, rgb);
        }

        /**
         * Animation memory for one entity, with one slot per tendril index in each array. The
         * arrays are sized 15 to match the tendril loop.
         */
        private static final class PullState {
            /**
             * Planted tip positions in world space. They stay fixed as the body moves and are
             * replanted once left behind.
             */
            private final Vec3[] tips = new Vec3[15];
            private final double[] strandBlend = new double[15];
            private final TendrilPose[] lastMovingPose = new TendrilPose[15];
            private Vec3 direction = Vec3.f_82478_;
            private double movementBlend;
            /**
             * Starts fully compact, so a newly seen entity unfolds from a curled pose.
             */
            private double compactBlend = 1.0;
            /**
             * Zero means no frame has been timed yet.
             */
            private long lastFrameNanos;
        }

        /**
         * The four points of one tendril's cubic curve: root, two control points and tip.
         */
        private static final class TendrilPose {
            private final Vec3 start;
            private final Vec3 control1;
            private final Vec3 control2;
            private final Vec3 end;

            private TendrilPose(Vec3 start, Vec3 control1, Vec3 control2, Vec3 end) {
                this.start = start;
                this.control1 = control1;
                this.control2 = control2;
                this.end = end;
            }

            /**
             * Applies the same amount pairwise to all four points, so the whole curve morphs at
             * once.
             */
            private static TendrilPose lerp(TendrilPose from, TendrilPose to, double amount) {
                return new TendrilPose(from.start.m_165921_(to.start, amount),
                        from.control1.m_165921_(to.control1, amount),
                        from.control2.m_165921_(to.control2, amount),
                        from.end.m_165921_(to.end, amount));
            }
        }

        /**
         * Draws one segment as a square prism. The two axes perpendicular to the segment each have
         * length radius, so the four corners ±axis1±axis2 lie radius × √2 from the center line.
         */
        private static void drawTube(VertexConsumer consumer, PoseStack pose, Vec3 from, Vec3 to,
                double radius, int light, int rgb) {
            Vec3 direction = to.m_82546_(from).m_82541_();
            Vec3 axis1 = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
            // A near-vertical segment would make the product with world up vanish, so the X axis
            // is used instead.
            if (axis1.m_82556_() < 0.0001) axis1 = direction.m_82537_(new Vec3(1.0, 0.0, 0.0));
            axis1 = axis1.m_82541_().m_82490_(radius);
            // axis2 is perpendicular to both the segment and axis1, which completes the square
            // cross-section.
            Vec3 axis2 = direction.m_82537_(axis1).m_82541_().m_82490_(radius);
            Vec3[] fromRing = {
                    from.m_82549_(axis1).m_82549_(axis2), from.m_82549_(axis1).m_82546_(axis2),
                    from.m_82546_(axis1).m_82546_(axis2), from.m_82546_(axis1).m_82549_(axis2)
            };
            Vec3[] toRing = {
                    to.m_82549_(axis1).m_82549_(axis2), to.m_82549_(axis1).m_82546_(axis2),
                    to.m_82546_(axis1).m_82546_(axis2), to.m_82546_(axis1).m_82549_(axis2)
            };

            // Four side faces. The mask wraps next from 3 back to 0, closing the ring.
            for (int face = 0; face < 4; face++) {
                int next = (face + 1) & 3;
                // The face normal comes from the ring edge crossed with the lengthwise edge of
                // that face.
                Vec3 normal = fromRing[next].m_82546_(fromRing[face])
                        .m_82537_(toRing[face].m_82546_(fromRing[face])).m_82541_();
                vertex(consumer, pose, fromRing[face], normal, 0.0f, 0.0f, light, rgb);
                vertex(consumer, pose, toRing[face], normal, 0.0f, 1.0f, light, rgb);
                vertex(consumer, pose, toRing[next], normal, 1.0f, 1.0f, light, rgb);
                vertex(consumer, pose, fromRing[next], normal, 1.0f, 0.0f, light, rgb);
            }

            // End caps. The start cap lists its corners in reverse and faces backward along the
            // segment, and the end cap faces forward.
            Vec3 startNormal = direction.m_82490_(-1.0);
            vertex(consumer, pose, fromRing[3], startNormal, 0.0f, 1.0f, light, rgb);
            vertex(consumer, pose, fromRing[2], startNormal, 1.0f, 1.0f, light, rgb);
            vertex(consumer, pose, fromRing[1], startNormal, 1.0f, 0.0f, light, rgb);
            vertex(consumer, pose, fromRing[0], startNormal, 0.0f, 0.0f, light, rgb);
            vertex(consumer, pose, toRing[0], direction, 0.0f, 0.0f, light, rgb);
            vertex(consumer, pose, toRing[1], direction, 1.0f, 0.0f, light, rgb);
            vertex(consumer, pose, toRing[2], direction, 1.0f, 1.0f, light, rgb);
            vertex(consumer, pose, toRing[3], direction, 0.0f, 1.0f, light, rgb);
        }

        /**
         * Unpacks rgb into 8-bit channels with full alpha, so 0xAA0000 becomes 170, 0, 0, 255. The
         * position and normal go through the pose's current entry before being written.
         */
        private static void vertex(VertexConsumer consumer, PoseStack pose, Vec3 point, Vec3 normal,
                float u, float v, int light, int rgb) {
            consumer.m_252986_(pose.m_85850_().m_252922_(),
                    (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                    .m_6122_((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255)
                    .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(),
                            (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                    .m_5752_();
        }

        /**
         * Returns the same fixed texture for every entity. The tubes themselves are drawn with
         * TENDRIL_TEXTURE in the render type chosen above.
         */
        @Override
        public ResourceLocation m_5478_(T entity) {
            return EMPTY_TEXTURE;
        }
    }
}
