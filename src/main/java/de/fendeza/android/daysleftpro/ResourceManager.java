/*
 * Holds the app-wide table of color and overlay drawables and decodes a combined integer id into
 * them. The thousands part of an id picks a color from ids, and the remainder below 1000 picks an
 * overlay from overlays. getIcon and getIconOverlay return drawable resources, while getIconId and
 * getOverlayId return the two encoded parts.
 */
package de.fendeza.android.daysleftpro;

public enum ResourceManager {
	INSTANCE;
	/**
	 * The position in this array is the color index, so reordering or removing entries changes
	 * which color every existing id resolves to, while appending is harmless.
	 */
	public final int[] ids = new int[] {R.drawable.red, R.drawable.blue,
			R.drawable.green, R.drawable.darkgreen, R.drawable.grey,
			R.drawable.lightblue, R.drawable.orange, R.drawable.pink,
			R.drawable.purple, R.drawable.yellow };

	// An icon id holds the color index (1-based) in the thousands and the overlay index (1-based) in the remainder.
	public int getIcon(int id) {
		// For 3005 this gives 3000/1000 - 1 = 2, so R.drawable.green; any color index at or past
		// the array end, such as from 12000, falls back to red.
		int color = id / 1000 - 1;
		return color < ids.length ? ids[color] : ids[0];
	}

	public int getIconId(int id) {
		// Integer division drops the overlay part, so 3005 becomes 3000.
		return id / 1000 * 1000;
	}

	/**
	 * Overlay indexes are positions in this array, so new drawables should only be appended at the
	 * end.
	 */
	public final int[] overlays = new int[] { R.drawable.o_address,
			R.drawable.o_appoint, R.drawable.o_attach, R.drawable.o_audio,
			R.drawable.o_bookmark, R.drawable.o_browser, R.drawable.o_cal,
			R.drawable.o_cd, R.drawable.o_cert, R.drawable.o_chat,
			R.drawable.o_construct, R.drawable.o_contact,
			R.drawable.o_face_angel, R.drawable.o_face_crying,
			R.drawable.o_face_devil, R.drawable.o_face_glasses,
			R.drawable.o_face_grin, R.drawable.o_face_kiss,
			R.drawable.o_face_monkey, R.drawable.o_face_plain,
			R.drawable.o_face_sad, R.drawable.o_face_smile_big,
			R.drawable.o_face_smile, R.drawable.o_face_surprise,
			R.drawable.o_face_wink, R.drawable.o_fotos, R.drawable.o_games2,
			R.drawable.o_games, R.drawable.o_heart, R.drawable.o_home,
			R.drawable.o_important, R.drawable.o_info, R.drawable.o_liners,
			R.drawable.o_mail, R.drawable.o_moon_clouds, R.drawable.o_moon,
			R.drawable.o_paint, R.drawable.o_paper, R.drawable.o_player,
			R.drawable.o_point, R.drawable.o_print, R.drawable.o_question,
			R.drawable.o_snow, R.drawable.o_stop, R.drawable.o_storm,
			R.drawable.o_sun, R.drawable.o_trashl, R.drawable.o_update,
			R.drawable.o_urgent, R.drawable.o_users, R.drawable.o_volume,
			R.drawable.o_weather_clouds, R.drawable.o_weather_overcast,
			R.drawable.o_weather_showers,
			R.drawable.o_star, R.drawable.o_ok, R.drawable.o_lock,
			R.drawable.picture,
			R.drawable.play, R.drawable.plus, R.drawable.server,
			R.drawable.smiley, R.drawable.smiley_sad, R.drawable.splash_green,
			R.drawable.star, R.drawable.sun, R.drawable.user, R.drawable.users,
			R.drawable.advanced, R.drawable.bit, R.drawable.books,
			R.drawable.burn, R.drawable.computer_on, R.drawable.credit_card,
			R.drawable.heineken, R.drawable.info, R.drawable.library,
			R.drawable.moon, R.drawable.movies, R.drawable.music,
			R.drawable.notebook,
			R.drawable.o_book, R.drawable.o_ipod, R.drawable.o_camera,
			R.drawable.o_ghost, R.drawable.o_gen, R.drawable.o_cake1,
			R.drawable.o_cake2, R.drawable.o_candycane, R.drawable.o_christmas1,
			R.drawable.o_christmas2, R.drawable.o_christmas3,
			R.drawable.o_cupcake, R.drawable.o_gift1, R.drawable.o_gift2,
			R.drawable.o_santa, R.drawable.o_soccer, R.drawable.o_softball,
			R.drawable.o_tree1,
			R.drawable.bag2_32, R.drawable.beach_chair_32,
			R.drawable.boiler_pan_32, R.drawable.box_32, R.drawable.cocktail_32,
			R.drawable.deer_32, R.drawable.fire_32, R.drawable.leisure_32,
			R.drawable.linux_32, R.drawable.phone_32, R.drawable.ring,
			R.drawable.santa_32, R.drawable.snowman_32, R.drawable.tree_32,
			R.drawable.o_babybottle, R.drawable.o_plane, R.drawable.o_cigarette, R.drawable.o_doctor, R.drawable.o_nurse, R.drawable.o_health, R.drawable.o_moto };

	public int getIconOverlay(int itemID) {
		// For 3005 the key is 4, giving o_bookmark; a remainder of 0, as in 3000, gives -1.
		int key = itemID % 1000 - 1;
		// Stays -1 when the id has no overlay or the index is past the array end, so callers must
		// check for -1 before using it as a drawable.
		int image = -1;
		if (key > -1 && key < overlays.length) {
			image = overlays[key];
		}
		return image;

	}

	public int getOverlayId(int itemID) {
		// For 3005 this returns the 1-based overlay part, 5.
		return itemID % 1000;

	}

}
