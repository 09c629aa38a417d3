/*
 * Holds fixed int resource ids grouped by kind into nested classes, so code refers to names
 * instead of literal numbers.
 */
package com.tencent.qphone;

public final class ResourceIds {
	public static final class DrawableIds {
		public static final int drawableId0 = 0x7F020000;
	}

	public static final class LayoutIds {
		public static final int layoutId0 = 0x7F030000;
	}

	/**
	 * Ids here are not in numeric order of their names: stringId11 has the lowest value and
	 * stringId09 the highest, so do not treat the index suffix as a sort order.
	 */
	public static final class StringIds {
		public static final int stringId00 = 0x7F050006;

		public static final int stringId01 = 0x7F050008;

		public static final int stringId02 = 0x7F050009;

		public static final int stringId03 = 0x7F050001;

		public static final int stringId04 = 0x7F050003;

		public static final int stringId05 = 0x7F05000A;

		public static final int stringId06 = 0x7F050005;

		public static final int stringId07 = 0x7F050004;

		public static final int stringId08 = 0x7F050002;

		public static final int stringId09 = 0x7F05000B;

		public static final int stringId10 = 0x7F050007;

		public static final int stringId11 = 0x7F050000;
	}

	public static final class StyleIds {
		public static final int styleId0 = 0x7F040001;

		public static final int styleId1 = 0x7F040000;
	}

	/**
	 * This group declares no ids at all.
	 */
	public static final class ReservedIds {
	}
}
