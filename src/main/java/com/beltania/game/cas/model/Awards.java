/*
 * Enumerations describing awards, where each Award carries a Source and a Type and each Badge
 * points to one Award. Every Award constant has source KOL and type Badge, and the five Badge
 * constants map one to one onto the five Award constants.
 */
package com.beltania.game.cas.model;

public class Awards {

    public enum Source {
        KOL
    }

    public enum Type {
        Badge
    }

    public enum Badge {
        KOL_1(Award.KOL_BADGE_1),
        KOL_2(Award.KOL_BADGE_2),
        KOL_3(Award.KOL_BADGE_3),
        KOL_4(Award.KOL_BADGE_4),
        KOL_5(Award.KOL_BADGE_5);

        private Award award;

        public Award getAward() {
            return award;
        }

        /**
         * Read from the linked Award rather than stored a second time, so it always matches that
         * award's source.
         */
        public Source getSource() {
            return award.getSource();
        }

        Badge(Award award) {
            this.award = award;
        }
    }

    public enum Award {
        /**
         * KOL badges
         */
        KOL_BADGE_1(Source.KOL, Type.Badge),
        KOL_BADGE_2(Source.KOL, Type.Badge),
        KOL_BADGE_3(Source.KOL, Type.Badge),
        KOL_BADGE_4(Source.KOL, Type.Badge),
        KOL_BADGE_5(Source.KOL, Type.Badge);

        private Source source;
        private Type type;

        Award(Source source, Type type) {
            this.source = source;
            this.type = type;
        }

        public Source getSource() {
            return source;
        }

        public Type getType() {
            return type;
        }
    }
}
