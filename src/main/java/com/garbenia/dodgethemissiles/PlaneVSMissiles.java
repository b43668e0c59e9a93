/*
 * Runs the whole game in one listener: render() turns each frame's pointer into world coordinates,
 * hands a fresh touch to tap() and a held touch to update(), then draws whichever screen is
 * current. tap() moves between screens and sends platform events through callback. update() steers
 * the plane, spawns and steers missiles, and on a hit calls roundOver(), which saves a higher best
 * score in data before reporting it. The rule state (screen, plane, missiles, score) is
 * package-visible so tests can drive tap() and update() without GL, while create() must run before
 * render() because it makes the camera, renderers and font.
 */
package com.garbenia.dodgethemissiles;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * A plane steered by touch dodges homing missiles. The rules (screens, buttons, steering,
 * missiles, hits, score) are ready from construction and draw nothing; create() makes the GL
 * objects and render() feeds touches to the rules and draws them.
 */
public class PlaneVSMissiles extends ApplicationAdapter {
	/**
	 * Static, so every instance shares them; when false, the matching menu button is not drawn,
	 * not labelled and ignores taps.
	 */
	public static boolean useLeaderBoard = true;
	public static boolean useMarketLink = true;
	/**
	 * Static, so every game instance reads and writes the same stored best score.
	 */
	public static final GameData data = new GameData();

	/**
	 * World size in units; the camera maps this area to the screen, and the plane is clamped
	 * inside it.
	 */
	static final float WIDTH = 480, HEIGHT = 800;
	/**
	 * Also indexes SCREENS in open(), so the three values and that array's order must stay in
	 * step.
	 */
	static final int MENU = 0, PLAYING = 1, OVER = 2;
	private static final String[] SCREENS = {"menu", "game", "game over"};
	/**
	 * Speed in units per second, turn rate in degrees per second; both are scaled by the frame's
	 * delta.
	 */
	private static final float PLANE_SPEED = 200, PLANE_TURN = 180;
	/**
	 * FUEL and SPAWN_EVERY are seconds; HIT is the distance in units under which a missile ends
	 * the round.
	 */
	private static final float MISSILE_SPEED = 260, MISSILE_TURN = 90, FUEL = 5, SPAWN_EVERY = 2, HIT = 20;

	/**
	 * Heading in degrees from the +x axis; fuel counts down in seconds until the missile is
	 * removed and scored.
	 */
	static class Missile {
		final Vector2 position;
		float angle, fuel = FUEL;

		Missile(float x, float y) {
			position = new Vector2(x, y);
		}
	}

	private final Callback callback;
	final Rectangle play = new Rectangle(140, 400, 200, 70);
	final Rectangle leaderboard = new Rectangle(140, 300, 200, 70);
	final Rectangle rate = new Rectangle(140, 200, 200, 70);
	final Vector2 plane = new Vector2();
	final Array<Missile> missiles = new Array<>();
	int screen = MENU;
	int score;
	/**
	 * spawnIn counts down seconds to the next missile.
	 */
	private float planeAngle, spawnIn;
	/**
	 * Scratch vector shared by angle() and the spawn step, so a call to angle() overwrites it.
	 */
	private final Vector2 direction = new Vector2();

	private OrthographicCamera camera;
	private ShapeRenderer shapes;
	private SpriteBatch batch;
	private BitmapFont font;
	/**
	 * Reused every frame for the unprojected pointer and the steering target.
	 */
	private final Vector3 touch = new Vector3();
	private final Vector2 target = new Vector2();

	public PlaneVSMissiles(Callback callback) {
		this.callback = callback;
		// Event 1 goes out during construction, before create() has made any GL objects.
		callback.sendMessage(1);
	}

	private void open(int screen) {
		this.screen = screen;
		callback.trackScreen(SCREENS[screen]);
	}

	/** A tap: a menu button, or on the round-over screen, back to the menu. */
	void tap(float x, float y) {
		// On the round-over screen a tap anywhere, not only on a button, goes back to the menu.
		if (screen == OVER) {
			open(MENU);
		} else if (screen == MENU) {
			// Play is checked first and ignores the flags; the other two buttons answer only when
			// their flag is on.
			if (play.contains(x, y)) start();
			else if (useLeaderBoard && leaderboard.contains(x, y)) callback.sendMessage(3);
			else if (useMarketLink && rate.contains(x, y)) callback.sendMessage(4);
		}
	}

	private void start() {
		plane.set(WIDTH / 2, HEIGHT / 2);
		// 90 degrees points up, since the camera is set with y growing upward.
		planeAngle = 90;
		missiles.clear();
		score = 0;
		// The first missile comes after one second, later ones every SPAWN_EVERY seconds.
		spawnIn = 1;
		open(PLAYING);
	}

	/** One step of the round; while the player touches, the plane turns toward target. */
	void update(float delta, Vector2 target) {
		if (screen != PLAYING) return;
		// With no touch the plane keeps its heading and flies straight.
		if (target != null) planeAngle = turn(planeAngle, angle(plane, target), PLANE_TURN * delta);
		move(plane, planeAngle, PLANE_SPEED * delta);
		// Clamping keeps the plane on screen but leaves its heading unchanged, so it slides along
		// the edge.
		plane.set(MathUtils.clamp(plane.x, 0, WIDTH), MathUtils.clamp(plane.y, 0, HEIGHT));

		if ((spawnIn -= delta) <= 0) {
			spawnIn = SPAWN_EVERY;
			// From outside the screen, headed for the plane.
			direction.set(WIDTH + HEIGHT, 0).rotateDeg(MathUtils.random(360f));
			Missile missile = new Missile(WIDTH / 2 + direction.x / 2, HEIGHT / 2 + direction.y / 2);
			// Position must be set from direction before angle() reuses it; the missile starts
			// aimed straight at the plane.
			missile.angle = angle(missile.position, plane);
			missiles.add(missile);
		}

		// Walking backwards lets removeIndex drop a missile without skipping the next one.
		for (int i = missiles.size - 1; i >= 0; i--) {
			Missile missile = missiles.get(i);
			missile.angle = turn(missile.angle, angle(missile.position, plane), MISSILE_TURN * delta);
			move(missile.position, missile.angle, MISSILE_SPEED * delta);
			// The hit is tested before fuel runs out, so a missile that reaches the plane on its
			// last step still ends the round; returning skips the remaining missiles for this
			// step.
			if (missile.position.dst(plane) < HIT) {
				roundOver();
				return;
			}
			if ((missile.fuel -= delta) <= 0) {
				missiles.removeIndex(i);
				score++;
			}
		}
	}

	private void roundOver() {
		// Strictly greater, so equalling the best neither rewrites it nor counts as a new best.
		boolean best = score > data.getHiScore();
		if (best) data.setHiScore(score);
		// Event 2 and then event 5 are sent at the end of every round, whether or not the best
		// rose.
		callback.sendMessage(2);
		callback.sendMessage(5);
		callback.trackEvent(best ? "new best" : "round over");
		open(OVER);
	}

	private float angle(Vector2 from, Vector2 to) {
		// angleDeg gives the heading from `from` to `to`, in degrees from the +x axis.
		return direction.set(to).sub(from).angleDeg();
	}

	private static float turn(float angle, float target, float step) {
		// Wraps the difference into [-180, 180) so the turn takes the short way; Java's % keeps
		// the sign, hence the +540 first. Example: angle 350, target 10: -340 % 360 = -340, +540 =
		// 200, % 360 = 200, -180 = 20, a 20 degree left turn.
		float difference = ((target - angle) % 360 + 540) % 360 - 180;
		// The result is not wrapped and may drift past 360, which the trig functions accept.
		return angle + MathUtils.clamp(difference, -step, step);
	}

	private static void move(Vector2 position, float angle, float distance) {
		position.add(MathUtils.cosDeg(angle) * distance, MathUtils.sinDeg(angle) * distance);
	}

	@Override
	public void create() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, WIDTH, HEIGHT);
		shapes = new ShapeRenderer();
		batch = new SpriteBatch();
		font = new BitmapFont();
		font.getData().setScale(2);
		font.setColor(Color.BLACK);
		open(MENU);
	}

	@Override
	public void render() {
		// Unprojection turns pixel coordinates, with y down, into world units every frame, touched
		// or not.
		camera.unproject(touch.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		// The tap runs before update(), so a tap on Play starts the round and already steers it in
		// the same frame.
		if (Gdx.input.justTouched()) tap(touch.x, touch.y);
		// Capping delta at 0.1 s bounds the jump after a stall: a 2 s frame still moves missiles
		// only 26 units.
		update(Math.min(Gdx.graphics.getDeltaTime(), 0.1f), Gdx.input.isTouched() ? target.set(touch.x, touch.y) : null);

		Gdx.gl.glClearColor(0.55f, 0.8f, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		shapes.setProjectionMatrix(camera.combined);
		batch.setProjectionMatrix(camera.combined);
		shapes.begin(ShapeRenderer.ShapeType.Filled);
		if (screen == MENU) {
			button(play, Color.GREEN, true);
			button(leaderboard, Color.YELLOW, useLeaderBoard);
			button(rate, Color.ORANGE, useMarketLink);
		} else {
			shapes.setColor(Color.WHITE);
			// A triangle with its nose 22 units ahead along the heading and two tail corners 16
			// units out at 140 degrees either side.
			shapes.triangle(plane.x + MathUtils.cosDeg(planeAngle) * 22, plane.y + MathUtils.sinDeg(planeAngle) * 22,
					plane.x + MathUtils.cosDeg(planeAngle + 140) * 16, plane.y + MathUtils.sinDeg(planeAngle + 140) * 16,
					plane.x + MathUtils.cosDeg(planeAngle - 140) * 16, plane.y + MathUtils.sinDeg(planeAngle - 140) * 16);
			shapes.setColor(Color.RED);
			for (Missile missile : missiles)
				shapes.rect(missile.position.x - 10, missile.position.y - 3, 10, 3, 20, 6, 1, 1, missile.angle);
		}
		shapes.end();

		batch.begin();
		if (screen == MENU) {
			text("Best: " + data.getHiScore(), 600);
			label(play, "Play", true);
			label(leaderboard, "Leaderboard", useLeaderBoard);
			label(rate, "Rate", useMarketLink);
		} else {
			text("Score: " + score, 760);
			if (screen == OVER) text("Best: " + data.getHiScore() + "\nTap for the menu", 600);
		}
		batch.end();
	}

	private void button(Rectangle button, Color color, boolean shown) {
		shapes.setColor(color);
		// The colour is set even when hidden; a hidden button simply draws nothing.
		if (shown) shapes.rect(button.x, button.y, button.width, button.height);
	}

	private void label(Rectangle button, String word, boolean shown) {
		// font.draw places text by its top edge, so adding half of the button height plus cap
		// height centres the capitals vertically.
		if (shown) font.draw(batch, word, button.x, button.y + (button.height + font.getCapHeight()) / 2, button.width, Align.center, false);
	}

	private void text(String text, float y) {
		font.draw(batch, text, 0, y, WIDTH, Align.center, false);
	}

	@Override
	public void dispose() {
		shapes.dispose();
		batch.dispose();
		font.dispose();
	}
}
