package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The user's settings, kept as one record (key {@link #RECORD_KEY}) in the "Navigate" record store
 * and loaded from it on first use. Setters only change the values in memory; save() writes them
 * and then tells the observers about the change. The names of the accessors:
 * <ul>
 * <li>general: mode (backlight 0 standard, 1 permanent, 2 automatic), period (volume),
 * speed/tempo (left and right info field), level (colour scheme, 0 day, 1 night), pitch (wrong
 * turn, 0 automatic, 1 manual), volume (traffic display), enabled (offer the backlight add-on);</li>
 * <li>route options: scale (route type), tilt (motorways), roll (toll roads), bias (ferries), zoom
 * (traffic: 0 regularly, 1 once, 2 not at all);</li>
 * <li>system: label (own phone number), visible (the number was checked by SMS), step (sound
 * output), fraction (time correction in hours), offset (learnt server time offset in ms);</li>
 * <li>tracking: title (recipient e-mail), count (recording interval), duration (sending
 * interval), both in seconds;</li>
 * <li>speed warner: alarm (1 on), phase (tolerance in km/h), range (display);</li>
 * <li>GPS receiver: host (name shown), serial (URL of the receiver, null while none is set up);</li>
 * <li>service URLs: apiKey (route), pin (position), user (traffic information), token (map).</li>
 * </ul>
 */
public final class AppSettings extends EventSource {

    /**
     * Key of the settings record in the store of ThemeRegistry.getInstanceA().
     */
    public static final int RECORD_KEY = 1;

    private static final byte FORMAT = 2;

    private static AppSettings instance = null;

    private byte mode = 0;
    private byte period = 100;
    private byte speed = 1;
    private byte tempo = 2;
    private byte level = 0;
    private byte pitch = 0;
    private byte volume = 2;
    private boolean enabled = true;

    private byte scale = 0;
    private byte tilt = 0;
    private byte roll = 0;
    private byte bias = 0;
    private byte zoom = 0;

    private String label = null;
    private boolean visible = false;
    private byte step = 0;
    private byte fraction = 0;
    private long offset = 0;

    private String title = null;
    private int count = 60;
    private int duration = 3600;

    private int alarm = 0;
    private int phase = 10;
    private byte range = 0;

    private String host = null;
    private String serial = null;

    private String apiKey = null;
    private String pin = null;
    private String user = null;
    private String token = null;

    /** Not stored: voice and tones are audible again after a restart. */
    private boolean muted = false;

    private AppSettings() {
    }

    /**
     * The settings, read from the record store on the first call. Without a readable record the
     * defaults apply.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
            instance.load();
        }
        return instance;
    }

    /**
     * Writes all values to the record store, then notifies the observers if a value changed since
     * the last notification.
     */
    public void save() throws PersistenceException {
        ByteValueStore store = ThemeRegistry.getInstanceA();
        if (store == null) {
            throw new PersistenceException("record store not available");
        }
        byte[] data;
        synchronized (this) {
            data = toBytes();
        }
        store.setBytes(RECORD_KEY, data);
        notifyObservers();
    }

    /**
     * Like save(), but a failed write is only logged.
     */
    public void saveQuietly() {
        try {
            save();
        } catch (PersistenceException e) {
            LoggerHolder.logger.log("AppSettings: unable to save: " + e);
        }
    }

    private void load() {
        ByteValueStore store = ThemeRegistry.getInstanceA();
        if (store == null || !store.hasValue(RECORD_KEY)) {
            return;
        }
        try {
            fromBytes(store.getBytes(RECORD_KEY));
        } catch (Exception e) {
            LoggerHolder.logger.log("AppSettings: stored settings unreadable, using defaults: " + e);
            AppSettings defaults = new AppSettings();
            copyFrom(defaults);
        }
    }

    private byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(FORMAT);
            out.writeByte(mode);
            out.writeByte(period);
            out.writeByte(speed);
            out.writeByte(tempo);
            out.writeByte(level);
            out.writeByte(pitch);
            out.writeByte(volume);
            out.writeBoolean(enabled);
            out.writeByte(scale);
            out.writeByte(tilt);
            out.writeByte(roll);
            out.writeByte(bias);
            out.writeByte(zoom);
            writeString(out, label);
            out.writeBoolean(visible);
            out.writeByte(step);
            out.writeByte(fraction);
            out.writeLong(offset);
            writeString(out, title);
            out.writeInt(count);
            out.writeInt(duration);
            out.writeInt(alarm);
            out.writeInt(phase);
            out.writeByte(range);
            writeString(out, host);
            writeString(out, serial);
            writeString(out, apiKey);
            writeString(out, pin);
            writeString(out, user);
            writeString(out, token);
            out.close();
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail
        }
        return bytes.toByteArray();
    }

    private synchronized void fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        if (in.readByte() != FORMAT) {
            throw new IOException("unknown settings format");
        }
        mode = in.readByte();
        period = in.readByte();
        speed = in.readByte();
        tempo = in.readByte();
        level = in.readByte();
        pitch = in.readByte();
        volume = in.readByte();
        enabled = in.readBoolean();
        scale = in.readByte();
        tilt = in.readByte();
        roll = in.readByte();
        bias = in.readByte();
        zoom = in.readByte();
        label = readString(in);
        visible = in.readBoolean();
        step = in.readByte();
        fraction = in.readByte();
        offset = in.readLong();
        title = readString(in);
        count = in.readInt();
        duration = in.readInt();
        alarm = in.readInt();
        phase = in.readInt();
        range = in.readByte();
        host = readString(in);
        serial = readString(in);
        apiKey = readString(in);
        pin = readString(in);
        user = readString(in);
        token = readString(in);
    }

    private synchronized void copyFrom(AppSettings other) {
        try {
            fromBytes(other.toBytes());
        } catch (IOException e) {
            // the bytes were just written in this format
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private void changed(boolean differs) {
        if (differs) {
            setChanged();
        }
    }

    private static boolean differ(String a, String b) {
        return a == null ? b != null : !a.equals(b);
    }

    // ----- general settings

    public synchronized byte getMode() {
        return mode;
    }

    public synchronized void setMode(byte mode) {
        changed(this.mode != mode);
        this.mode = mode;
    }

    /**
     * The set volume of the voice prompts and tones (Mute does not change it, see isMuted).
     */
    public synchronized byte getEffectivePeriod() {
        return period;
    }

    public synchronized void setPeriod(byte period) {
        changed(this.period != period);
        this.period = period;
    }

    /**
     * Mutes or unmutes the voice prompts at once, without saving.
     */
    public void toggleMute() {
        synchronized (this) {
            muted = !muted;
            setChanged();
        }
        notifyObservers();
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized byte getSpeed() {
        return speed;
    }

    public synchronized void setSpeed(byte speed) {
        changed(this.speed != speed);
        this.speed = speed;
    }

    public synchronized byte getTempo() {
        return tempo;
    }

    public synchronized void setTempo(byte tempo) {
        changed(this.tempo != tempo);
        this.tempo = tempo;
    }

    public synchronized byte getLevel() {
        return level;
    }

    public synchronized void setLevel(byte level) {
        changed(this.level != level);
        this.level = level;
    }

    /**
     * Switches the colour scheme at once (the day/night command): sets the level, saves and
     * notifies the observers.
     */
    public void setPending(byte level) {
        setLevel(level);
        saveQuietly();
    }

    public synchronized byte getPitch() {
        return pitch;
    }

    public synchronized void setPitch(byte pitch) {
        changed(this.pitch != pitch);
        this.pitch = pitch;
    }

    /**
     * How a wrong turn is handled: the "Fehlfahrt" setting (pitch), 0 a new route is asked for at
     * once, 1 only when the user asks.
     */
    public synchronized int getUpdateMode() {
        return pitch;
    }

    public synchronized byte getVolume() {
        return volume;
    }

    public synchronized void setVolume(byte volume) {
        changed(this.volume != volume);
        this.volume = volume;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        changed(this.enabled != enabled);
        this.enabled = enabled;
    }

    // ----- route options

    public synchronized byte getScale() {
        return scale;
    }

    public synchronized void setScale(byte scale) {
        changed(this.scale != scale);
        this.scale = scale;
    }

    public synchronized byte getTilt() {
        return tilt;
    }

    public synchronized void setTilt(byte tilt) {
        changed(this.tilt != tilt);
        this.tilt = tilt;
    }

    public synchronized byte getRoll() {
        return roll;
    }

    public synchronized void setRoll(byte roll) {
        changed(this.roll != roll);
        this.roll = roll;
    }

    public synchronized byte getBias() {
        return bias;
    }

    public synchronized void setBias(byte bias) {
        changed(this.bias != bias);
        this.bias = bias;
    }

    public synchronized byte getZoom() {
        return zoom;
    }

    public synchronized void setZoom(byte zoom) {
        changed(this.zoom != zoom);
        this.zoom = zoom;
    }

    /**
     * The route options as the option bits of a route request: bit 0 avoid motorways, bit 1 avoid
     * toll roads, bit 2 avoid ferries (each set when that option is 1), bits 3 and 4 the traffic
     * option.
     */
    public synchronized int getFlags() {
        return (tilt == 1 ? 1 : 0) | (roll == 1 ? 2 : 0) | (bias == 1 ? 4 : 0) | ((zoom & 3) << 3);
    }

    // ----- system settings

    public synchronized String getLabel() {
        return label;
    }

    /**
     * Another number than the stored one counts as unchecked until its own SMS check succeeds.
     */
    public synchronized void setLabel(String label) {
        if (differ(this.label, label)) {
            setChanged();
            visible = false;
        }
        this.label = label;
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized void setVisible(boolean visible) {
        changed(this.visible != visible);
        this.visible = visible;
    }

    public synchronized byte getStep() {
        return step;
    }

    public synchronized void setStep(byte step) {
        changed(this.step != step);
        this.step = step;
    }

    public synchronized byte getFraction() {
        return fraction;
    }

    public synchronized void setFraction(byte fraction) {
        changed(this.fraction != fraction);
        this.fraction = fraction;
    }

    public synchronized long getOffset() {
        return offset;
    }

    public synchronized void setOffset(long offset) {
        changed(this.offset != offset);
        this.offset = offset;
    }

    // ----- tracking

    public synchronized String getTitle() {
        return title;
    }

    public synchronized void setTitle(String title) {
        changed(differ(this.title, title));
        this.title = title;
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized void setCount(int count) {
        changed(this.count != count);
        this.count = count;
    }

    public synchronized int getDuration() {
        return duration;
    }

    public synchronized void setDuration(int duration) {
        changed(this.duration != duration);
        this.duration = duration;
    }

    // ----- speed warner

    public synchronized int getAlarm() {
        return alarm;
    }

    public synchronized void setAlarm(int alarm) {
        changed(this.alarm != alarm);
        this.alarm = alarm;
    }

    public synchronized int getPhase() {
        return phase;
    }

    public synchronized void setPhase(int phase) {
        changed(this.phase != phase);
        this.phase = phase;
    }

    public synchronized byte getRange() {
        return range;
    }

    public synchronized void setRange(byte range) {
        changed(this.range != range);
        this.range = range;
    }

    // ----- GPS receiver

    public synchronized String getHost() {
        return host;
    }

    public synchronized void setHost(String host) {
        changed(differ(this.host, host));
        this.host = host;
    }

    public synchronized String getSerial() {
        return serial;
    }

    public synchronized void setSerial(String serial) {
        changed(differ(this.serial, serial));
        this.serial = serial;
    }

    // ----- service URLs

    public synchronized String getApiKey() {
        return apiKey;
    }

    public synchronized void setApiKey(String apiKey) {
        changed(differ(this.apiKey, apiKey));
        this.apiKey = apiKey;
    }

    public synchronized String getPin() {
        return pin;
    }

    public synchronized void setPin(String pin) {
        changed(differ(this.pin, pin));
        this.pin = pin;
    }

    public synchronized String getUser() {
        return user;
    }

    public synchronized void setUser(String user) {
        changed(differ(this.user, user));
        this.user = user;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized void setToken(String token) {
        changed(differ(this.token, token));
        this.token = token;
    }
}
