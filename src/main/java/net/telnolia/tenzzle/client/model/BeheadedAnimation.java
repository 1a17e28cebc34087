/*
 * Plays a looping keyframe animation on a tree of model parts by adding offsets to their position
 * and rotation fields. A static table of tracks drives it. Each track is tied to one named part
 * and flagged as either position or rotation, and holds keys sorted by time. Each key's per-axis
 * values are functions of the time being sampled. apply wraps elapsed seconds into the loop, finds
 * each track's part under the root, samples the three axes and adds the result to the part.
 * Rotation values are converted from degrees, and position y is negated. Sampling holds the first
 * or last key outside the keyed range. Between keys it interpolates linearly or along a
 * Catmull-Rom curve, depending on the keys' smooth flags. Because apply only adds, each part must
 * be back at its rest pose before every call, or the offsets pile up frame after frame.
 */
package net.telnolia.tenzzle.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Has no instance state. The track table and the loop length are static constants, and apply is
 * the only member reachable from outside the class, so callers need no object.
 */
final class BeheadedAnimation {
    /**
     * A key's value on one axis, computed from the loop time being sampled rather than from the
     * key's own time. A key can therefore move while it is in effect, as the sine keys of bone2
     * do.
     */
    private interface Value {
        /**
         * Receives the wrapped loop time in seconds. For non-negative elapsed input this lies in
         * [0, LENGTH).
         */
        float at(float time);
    }

    /**
     * A keyframe. time is in seconds from the start of the loop. smooth switches any segment
     * touching this key to the curve. x, y and z are degrees on rotation tracks and model units on
     * position tracks.
     */
    private record Key(float time, boolean smooth, Value x, Value y, Value z) {
        /**
         * Axis 0 selects x and axis 1 selects y. Every other int, including negatives or 3, falls
         * through to z. apply only ever passes 0, 1 and 2.
         */
        float value(int axis, float time) {
            return switch (axis) {
                case 0 -> x.at(time);
                case 1 -> y.at(time);
                default -> z.at(time);
            };
        }
    }

    /**
     * One animated channel of one part. rotation chooses which fields apply writes. Two tracks may
     * share a bone name, one for position and one for rotation. sample reads keys[0], so keys must
     * not be empty. The segment search assumes keys are in ascending time order.
     */
    private record Track(String bone, boolean rotation, Key[] keys) {
        /**
         * Returns the value of one axis at the given loop time. It does this by finding the
         * surrounding pair of keys and interpolating between them.
         */
        float sample(int axis, float time) {
            // The linear scan stops at the first key whose time is not less than the sampled time,
            // so next ends as the right-hand key of the segment. The largest shown track has 15
            // keys, so the scan stays short even though it runs three times per track per call.
            int next = 0;
            while (next < keys.length && keys[next].time < time) next++;
            // At or before the first key, the first key's value is held. All shown tables start at
            // 0, so this happens at time 0 exactly, or when elapsedSeconds is negative and the
            // remainder is therefore negative.
            if (next == 0) return keys[0].value(axis, time);
            // Past the last key, the last key's value is held until the loop wraps. For example,
            // the bone12 position track ends at 1.5, so from just after 1.5 up to 2.125 it returns
            // that key's value.
            if (next == keys.length) return keys[next - 1].value(axis, time);
            // a is the last key strictly before the sampled time. It exists because next is at
            // least 1 here.
            Key a = keys[next - 1];
            // b is the first key at or after the sampled time, so a.time < time <= b.time always
            // holds.
            Key b = keys[next];
            // t lies in (0, 1]. The denominator is always positive because a.time < time <=
            // b.time, even if two keys ever shared a time. Example: bone12 rotation at time 0.2
            // gives next = 2, a at 0.125, b at 0.29167, so t = 0.075 / 0.16667 ≈ 0.45.
            float t = (time - a.time) / (b.time - a.time);
            // Both ends are evaluated at the sampled time, not at their own key times. For the
            // bone2 position key at 0.04167, sampling at 0.3 gives p0 = sin(0.3 * 90°) = sin(27°)
            // ≈ 0.454.
            float p0 = a.value(axis, time);
            // At time 0.3 the right-hand bone2 position key sits at 0.54167 and is constant, so p1
            // = 0.
            float p1 = b.value(axis, time);
            // Linear blending is used only when both ends are non-smooth; one smooth end is enough
            // to choose the curve. The bone2 rotation keys alternate their flags, so every bone2
            // rotation segment takes the curve. Example: bone2 position at 0.3 has t = (0.3 -
            // 0.04167) / 0.5 ≈ 0.517, so lerp gives 0.454 * (1 - 0.517) ≈ 0.219.
            if (!a.smooth && !b.smooth) return Mth.lerp(t, p0, p1);
            // The outer neighbour is clamped to the array. On the first segment, next - 2 is -1,
            // so index 0 is used and p_1 equals p0. In the bone12 rotation example at 0.2, next is
            // 2, so p_1 is keys[0], which is 0.
            float p_1 = keys[Math.max(0, next - 2)].value(axis, time);
            // On the last segment next + 1 runs past the end and is clamped, so p2 equals p1. In
            // the example, p2 is keys[3] = -2.5. With p0 = -15 and p1 = 10, the curve gives 0.5 *
            // (-30 + 4.5 + 117.5 * 0.2025 - 77.5 * 0.091125) ≈ -4.38 degrees. At t = 1 the formula
            // reduces to exactly p1, so the curve meets the next segment without a jump.
            float p2 = keys[Math.min(keys.length - 1, next + 1)].value(axis, time);
            // Catmull-Rom spline through the neighbouring keys
            return 0.5f * (2f * p0 + (p1 - p_1) * t + (2f * p_1 - 5f * p0 + 4f * p1 - p2) * t * t
                    + (3f * p0 - p_1 - 3f * p1 + p2) * t * t * t);
        }
    }

    /**
     * Each track is visited once per apply call, in array order. Each track writes only its own
     * part's position or rotation fields, so the order does not change the result. bone3 to bone12
     * carry identical key sets that differ only in the name. Their position keys are all
     * non-smooth and use lerp, while their rotation keys are all smooth and always use the curve.
     * In bone2's tables, some keys compute their value from the sampled time with sine and cosine.
     */
    private static final Track[] TRACKS = {
        new Track("bone", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone2", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, t -> (float) Math.sin(Math.toRadians(t * 90D)), _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, t -> (float) Math.sin(Math.toRadians(t * 90D)), _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, t -> (float) Math.sin(Math.toRadians(t * 90D)), _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, t -> (float) Math.sin(Math.toRadians(t * 90D)), _t -> 0F),
            new Key(2.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone2", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, t -> (float) Math.sin(Math.toRadians(t * 120.00000D)) * 6F, _t -> 0F, t -> (float) Math.cos(Math.toRadians(t * 100.00000D)) * 4F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, t -> (float) Math.sin(Math.toRadians(t * 120.00000D)) * 6F, _t -> 0F, t -> (float) Math.cos(Math.toRadians(t * 100.00000D)) * 4F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, t -> (float) Math.sin(Math.toRadians(t * 120.00000D)) * 6F, _t -> 0F, t -> (float) Math.cos(Math.toRadians(t * 100.00000D)) * 4F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, t -> (float) Math.sin(Math.toRadians(t * 120.00000D)) * 6F, _t -> 0F, t -> (float) Math.cos(Math.toRadians(t * 100.00000D)) * 4F),
            new Key(2.08333F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone12", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone12", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone3", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone3", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone4", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone4", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone5", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone5", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone7", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone7", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone8", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone8", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone9", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone9", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone10", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone10", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone11", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone11", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone6", false, new Key[] {
            new Key(0.00000F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.04167F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.12500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.58333F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(0.66667F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.00000F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.08333F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, false, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.41667F, false, _t -> 0F, _t -> -1F, _t -> 0F),
            new Key(1.50000F, false, _t -> 0F, _t -> 0F, _t -> 0F)
        }),
        new Track("bone6", true, new Key[] {
            new Key(0.00000F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.12500F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.29167F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.41667F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(0.54167F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(0.66667F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(0.83333F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(0.95833F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.08333F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.25000F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.37500F, true, _t -> 0F, _t -> 0F, _t -> 0F),
            new Key(1.50000F, true, _t -> -15F, _t -> 0F, _t -> 0F),
            new Key(1.66667F, true, _t -> 10F, _t -> 0F, _t -> 0F),
            new Key(1.79167F, true, _t -> -2.5F, _t -> 0F, _t -> 0F),
            new Key(1.91667F, true, _t -> 0F, _t -> 0F, _t -> 0F)
        })
    };

    /**
     * The loop length in seconds that apply wraps elapsed time by. It is longer than the last key
     * of any table, which is 2.08333 for bone2, so every track holds its final value briefly
     * before time wraps to 0.
     */
    private static final float LENGTH = 2.125F;

    /**
     * Adds this frame's offsets to the parts under root. Nothing is reset here. The caller must
     * restore the rest pose before each call, or rotation and position accumulate over frames.
     * root must have a child named bone, which must have a child named bone2.
     */
    static void apply(ModelPart root, float elapsedSeconds) {
        // Float remainder keeps the sign of the dividend. For example, 5.0 seconds becomes 5.0 - 2
        // * 2.125 = 0.75. A negative elapsed value yields a negative time, and every track then
        // holds its first key.
        float time = elapsedSeconds % LENGTH;
        // Resolved once per call and reused for the "bone" track instead of being looked up again
        // inside the loop.
        ModelPart base = root.getChild("bone");
        // bone2 is the parent for every other track's part, so it is resolved once here before the
        // loop.
        ModelPart moving = base.getChild("bone2");
        // Each track samples and writes its part independently; no state carries over between
        // iterations.
        for (Track track : TRACKS) {
            // The bone name picks the target part. Only the two parent names are matched exactly;
            // every other name falls to the default branch.
            ModelPart part = switch (track.bone) {
                case "bone" -> base;
                case "bone2" -> moving;
                // Any name other than bone and bone2 is looked up directly under bone2. bone3 to
                // bone12 must therefore be direct children of bone2, not of bone or of each other.
                default -> moving.getChild(track.bone);
            };
            // Each axis is sampled separately, so the key scan and neighbour lookup run three
            // times per track. The three values still come from the same segment because they use
            // the same time.
            float x = track.sample(0, time);
            // For position tracks this y is later negated. A key value of -1 therefore ends up
            // adding 1 to part.y.
            float y = track.sample(1, time);
            // Sampled even when every key on this axis is zero; the result is then zero, and
            // adding it changes nothing.
            float z = track.sample(2, time);
            // The flag picks the field set. The position track and the rotation track of one bone
            // land on different fields, so they never overwrite each other.
            if (track.rotation) {
                // degrees to radians
                part.xRot += x * Mth.DEG_TO_RAD;
                // For example, -15 degrees becomes about -0.2618 radians.
                part.yRot += y * Mth.DEG_TO_RAD;
                part.zRot += z * Mth.DEG_TO_RAD;
            } else {
                // model y axis points down
                part.x += x;
                // Example: the bone12 position track at time 0.08 lies between -1 at 0.04167 and 0
                // at 0.125. That gives t ≈ 0.46 and y ≈ -0.54, so part.y grows by 0.54.
                part.y -= y;
                part.z += z;
            }
        }
    }
}
