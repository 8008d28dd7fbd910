package app.hangman;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Canvas;

import hangman.playw.hangman2.GameMIDlet;

public final class HangmanCanvas extends Canvas {

    private static final String[] languageNames = { "ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL" };

    private static String[][] wordLists = new String[6][];

    public static BitmapFont textFont,  titleFont;
    private static SpriteSheet backgroundTiles;

    private boolean ready,  linkPending;
    private long elapsedTime, activeTime;
    public long currentTime;
    private GameMIDlet midlet;

    public static byte state = 0;

    public static byte screenState;
    public long gameStart;
    private byte listMode = -1;
    private int itemCount,  cursorY,  selectedIndex = 0,  cursorIndex = 1;
    private boolean hasFooter,  aboutShown;
    public boolean needsRepaint;
    public String statusText = "";

    public static boolean[] keyDown = new boolean[20];
    public static byte[] keyCount = new byte[20];
    public static boolean cacheValid = false;

    public static char[][] activeCharTable;
    private boolean allLettersRevealed;
    private int hintCount;
    private static boolean canInput = false;

    public byte gameMode = 0;

    private int maxTries = 6;
    private boolean gameOverFlag = false,  hintShown = false;
    private int wrongCount = 0,  attemptCount,  guessCount = 0;
    private byte lastPressedKey = 0;
    private boolean confirmed = false;
    private long timeLimit = 300000L,  timeRemaining,  idleSince = 0L;
    private static int gameLevel;
    private boolean flashArmed,  flashEnded,  flashVisible,  animating;
    private long flagOffset;
    private int armX,  wordWidth,  bodyCenterX,  bodyCenterY,  centerX2,  textOffset = 0;

    private static int blinkCounter = 0;
    private static boolean bonusRound;
    public boolean scrolling;
    public long scrollStartTime;
    public int scrollTarget,  scrollPosition = 128,  scrollStart = 0;
    private static int menuTrack,        errorTrack,        guessedTrack,        guessedLetterTrack,        introTrack,        monitorLoadTrack,        gameOverTrack,        hurryTrack,        repeatedTrack;
    public static boolean musicEnabled;
    private static int currentTrack = -1;
    private static long lastPlayTime;
    private static String[] messages;

    public static HighScore[] highScores;
    public static int currentScore;
    // XTEA key words (placeholder values)
    public static int[] cipherKey =
            { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };

    public static class HighScore
    {
        public int rank;
        public String tag;
        public String name;
        public int score;
    }

    // Advances the current round's animation step and moves to the next step when its time is up.
    private void updateScene()
    {
        // The keypad table is picked once per language. For a language outside 0–4, cacheValid
        // stays false and the switch runs again every frame.
        if(!cacheValid)
        {
            switch(GameMIDlet.language)
            {
                case 0:
                case 1:
                case 3:
                    activeCharTable = keypadMapPlain;
                    cacheValid = true;
                    break;
                case 2:
                    activeCharTable = keypadMapGerman;
                    cacheValid = true;
                    break;
                case 4:
                    activeCharTable = keypadMapSpanish;
                    cacheValid = true;
                    break;
                default:
                    break;
            }
        }

        // In mode 1 this is a countdown. For example, with a limit of 300000 and an activeTime of
        // 270000, it gives 30000, the level where updateMusic switches to the hurry track. In
        // other modes it holds the elapsed active time.
        timeRemaining = gameMode == 1 ?
            timeLimit - activeTime : activeTime;
        idleSince = activeTime;
        byte next;
        switch(screenState)
        {
            case 20:
                if((currentTime - gameStart) >= 500L)
                {
                    next = 21;
                    break;
                }
                return;

            case 21:
                bodyCenterX = interpolate(-gameLevel, 0, currentTime - gameStart, 1500L);
                if((currentTime - gameStart) >= 1500L)
                {
                    next = 22;
                    break;
                }
                return;

            case 22:
                bodyCenterY = interpolate(-centerX2, 0, currentTime - gameStart, 500L);
                if((currentTime - gameStart) >= 500L)
                {
                    next = 23;
                    break;
                }
                return;

            case 23:
            case 24:
                // Stays in this screen state. Only the scroll ends here, once the position reaches
                // scrollTarget, which requires the target to be at or below the start.
                if(scrolling)
                {
                    scrollPosition = interpolate(scrollStart, scrollTarget, currentTime - scrollStartTime, 2000L);
                    animating = true;
                    if(scrollPosition <= scrollTarget)
                    {
                        scrolling = false;
                    }
                }
                return;

            case 25:
                bodyCenterY = interpolate(0, -centerX2, currentTime - gameStart, 500L);
                if((currentTime - gameStart) >= 500L)
                {
                    next = 26;
                    break;
                }
                return;

            case 26:
                // The check is always true while the clock does not run backwards, so this step
                // lasts only one frame.
                if((currentTime - gameStart) >= 0L)
                {
                    next = 27;
                    break;
                }
                return;

            case 27:
            {
                long l = currentTime - gameStart;
                textOffset = interpolate(-15, 0, l, 2000L);
                armX = interpolate(128, 128 - wordWidth, l, 2000L);
                if(bonusRound)
                {
                    // While bonusRound is set, flashVisible flips every second frame. The first
                    // third clears bonusRound and leaves flashVisible on.
                    blinkCounter++;
                    if(blinkCounter % 2 == 0)
                    {
                        flashVisible = !flashVisible;
                    }
                }
                // The 2000 ms run is split into thirds at 666 and 1332. Each third returns early,
                // so the transition below happens only after 2000.
                if(l >= 666L && l < 1332L)
                {
                    flagOffset = l - 666L;
                    bonusRound = false;
                    flashVisible = true;
                    flashArmed = true;
                    return;
                }
                if(l >= 1332L && l <= 2000L)
                {
                    flagOffset = l - 1332L;
                    flashEnded = true;
                    return;
                }
                if(l >= 2000L)
                {
                    next = 28;
                    break;
                }
                return;
            }

            case 28:
                if((currentTime - gameStart) >= 1000L)
                {
                    next = 29;
                    break;
                }
                return;

            case 29:
                // This state leaves on its own only on a timeout in mode 1, and only after at
                // least 1500 ms in it.
                if((currentTime - gameStart) >= 1500L && gameMode == 1 && timeRemaining < 0L)
                {
                    next = 37;
                    break;
                }
                return;

            case 31:
                // Both 250 ms and hintShown are required. When every letter is revealed, the round
                // ends with gameOverFlag set.
                if((currentTime - gameStart) >= 250L && hintShown)
                {
                    if(allLettersRevealed)
                    {
                        gameOverFlag = true;
                        next = 39;
                        break;
                    }
                    next = 29;
                    break;
                }
                return;

            case 32:
                if((currentTime - gameStart) >= 1500L)
                {
                    // Mode 1 ends on too many wrong guesses or on a timeout. Mode 2 ends only on
                    // wrong guesses, switching screens and saving directly, so the common
                    // setScreen at the end is skipped.
                    if(gameMode == 1 && (wrongCount >= maxTries || timeRemaining < 0L))
                    {
                        checkRecord();
                        next = 37;
                        break;
                    }
                    if(gameMode == 2 && wrongCount >= maxTries)
                    {
                        setScreen((byte) 38, currentTime);
                        saveGame();
                        return;
                    }
                    next = 29;
                    break;
                }
                return;

            case 33:
                if((currentTime - gameStart) >= 500L)
                {
                    if(gameMode == 1 && (wrongCount >= maxTries || timeRemaining < 0L))
                    {
                        checkRecord();
                        next = 37;
                        break;
                    }
                    if(gameMode == 2 && wrongCount >= maxTries)
                    {
                        setScreen((byte) 38, currentTime);
                        saveGame();
                        return;
                    }
                    next = 34;
                    break;
                }
                // Runs only while under 500 ms, sliding the body and arm in before the checks
                // above take over.
                bodyCenterY = interpolate(-centerX2, 0, currentTime - gameStart, 500L);
                armX = interpolate(128 - wordWidth, 128, currentTime - gameStart, 500L);
                return;

            case 34:
                if((currentTime - gameStart) >= 1500L)
                {
                    next = 35;
                    break;
                }
                return;

            case 35:
                if((currentTime - gameStart) >= 500L)
                {
                    next = 29;
                    break;
                }
                bodyCenterY = interpolate(0, -centerX2, currentTime - gameStart, 500L);
                armX = interpolate(128, 128 - wordWidth, currentTime - gameStart, 500L);
                return;

            case 36:
                if((currentTime - gameStart) >= 1500L)
                {
                    next = 29;
                    break;
                }
                return;

            case 37:
            case 38:
                if((currentTime - gameStart) >= 3000L)
                {
                    Feedback.recordStats(idleSince, 0, 0, 0);
                    byte state1;
                    if(gameMode == 2)
                    {
                        state1 = 10;
                    }
                    else
                    {
                        state1 = 3;
                    }
                    setScreen(state1, currentTime);
                    setPhase((byte) 2, currentTime);
                }
                // finishRound runs on the first frame in these states, before the 3000 ms wait
                // ends. confirmed keeps it from running twice.
                if(!confirmed)
                {
                    finishRound();
                    confirmed =
                        true;
                }
                return;

            case 39:
            {
                long l1 = currentTime - gameStart;
                bodyCenterY = interpolate(-centerX2, 0, l1, 1000L);
                armX = interpolate(128 - wordWidth, 128, l1, 750L);
                if(l1 >= 1000L)
                {
                    next = 40;
                    break;
                }
                return;
            }

            case 40:
                if((currentTime - gameStart) >= 2000L)
                {
                    next = 41;
                    break;
                }
                return;

            case 41:
            {
                long l2 = currentTime - gameStart;
                // The body animation finishes at 940 ms, but the state waits until 1000 ms, so the
                // body rests at its end position for the last 60 ms.
                bodyCenterY = interpolate(0, -centerX2, l2, 940L);
                if(l2 >= 1000L)
                {
                    // A new word is chosen before deciding whether mode 2 still has hints below 10
                    // to show.
                    chooseWord();
                    if(gameMode == 2 && hintCount < 10)
                    {
                        next = 45;
                        break;
                    }
                    next = 46;
                    break;
                }
                return;
            }

            case 44:
                if((currentTime - gameStart) >= 2000L)
                {
                    if(hintCount < 10)
                    {
                        next = 45;
                        break;
                    }
                    next = 46;
                    break;
                }
                return;

            case 45:
                if((currentTime - gameStart) >= 1000L)
                {
                    next = 46;
                    break;
                }
                return;

            case 46:
            {
                long l3 = currentTime - gameStart;
                armX = interpolate(128, 128 - wordWidth, l3, 500L);
                if(bonusRound)
                {
                    blinkCounter++;
                    if(blinkCounter % 2 == 0)
                    {
                        flashVisible = !flashVisible;
                    }
                }
                if(l3 >= 666L && l3 < 1332L)
                {
                    flagOffset = l3 - 666L;
                    bonusRound = false;
                    flashVisible = true;
                    flashArmed = true;
                    return;
                }
                if(l3 >= 1332L && l3 <= 2000L)
                {
                    flagOffset = l3 - 1332L;
                    flashEnded = true;
                    return;
                }
                if(l3 >= 2000L)
                {
                    next = 29;
                    break;
                }
                return;
            }

            default:
                return;
        }

        setScreen(next,  currentTime);
    }

    private final void loadMidiTracks()
    {
        MusicPlayer.getInstance();
        guessedTrack = MusicPlayer.load("gameguessed.mid");
        MusicPlayer.getInstance();
        errorTrack = MusicPlayer.load("gameerrorletter.mid");
        flushScreen();
        MusicPlayer.getInstance();
        guessedLetterTrack = MusicPlayer.load("gameguessedletter.mid");
        MusicPlayer.getInstance();
        introTrack = MusicPlayer.load("gameintro.mid");
        flushScreen();
        MusicPlayer.getInstance();
        monitorLoadTrack = MusicPlayer.load("gamemonitorload.mid");
        MusicPlayer.getInstance();
        gameOverTrack = MusicPlayer.load("gameover.mid");
        flushScreen();
        MusicPlayer.getInstance();
        hurryTrack = MusicPlayer.load("hurry.mid");
        MusicPlayer.getInstance();
        menuTrack = MusicPlayer.load("menu.mid");
        flushScreen();
        MusicPlayer.getInstance();
        repeatedTrack = MusicPlayer.load("repeated.mid");
        flushScreen();
        // ready is set only after every track has been loaded.
        ready = true;
    }

    private static void playTrack(int i)
    {
        // The track is recorded before playback so updateMusic does not start it again.
        currentTrack = i;
        MusicPlayer.getInstance().stop();
        MusicPlayer.getInstance().enabled = true;
        MusicPlayer.getInstance().play(i, false);
    }

    private void updateMusic()
    {
        if(!musicEnabled)
        {
            MusicPlayer.getInstance().stop();
            currentTrack = -1;
            lastPlayTime = 0L;
            return;
        }
        if(musicEnabled)
        {
            // The && tests bind first. The menu track is restarted past 32000 in state 2, and the
            // hurry track past 7000 in state 4, mode 1, by forgetting the current track.
            if(lastPlayTime > 32000L && state == 2 || state == 4 && gameMode == 1 && lastPlayTime > 7000L)
            {
                currentTrack = -1;
            }
            if(state == 2 && currentTrack != menuTrack)
            {
                currentTrack = menuTrack;
                MusicPlayer.getInstance().stop();
                MusicPlayer.getInstance().enabled = true;
                MusicPlayer.getInstance().play(menuTrack, false);
                lastPlayTime = 0L;
            }else

            if(state != 2 && currentTrack == menuTrack)
            {
                // currentTrack keeps the menu value, so this branch stops playback on every call,
                // and the hurry branch stays unreachable until the reset above clears
                // currentTrack.
                currentTrack = menuTrack;
                MusicPlayer.getInstance().stop();
            }else

            if(state == 4 && screenState == 29 && gameMode == 1 && currentTrack != hurryTrack && timeRemaining <= 30000L)
            {
                currentTrack = hurryTrack;
                MusicPlayer.getInstance().stop();
                MusicPlayer.getInstance().enabled = true;
                MusicPlayer.getInstance().play(hurryTrack, false);
                lastPlayTime = 0L;
            }
            // The counter grows by 60 per call, so the 32000 and 7000 thresholds above are
            // measured in these steps.
            lastPlayTime += 60L;
        }
    }

    private void writeState(byte requestType, DataOutputStream out)
        throws IOException
    {
        // Request layout: type byte, stats block, byte 5, one-byte name length, name bytes, byte
        // 1, attemptCount as an int, then guessCount and lastPressedKey as single bytes.
        out.writeByte(requestType);
        Feedback.loadStats();
        Feedback.writeStats(out);
        out.writeByte(5);
        out.writeByte(GameMIDlet.userName.length());
        out.write(GameMIDlet.userName.getBytes());
        out.writeByte(1);
        out.writeInt(attemptCount);
        out.writeByte(guessCount);
        out.writeByte(lastPressedKey);
    }

    private boolean readState(ByteArrayInputStream stream)
        throws IOException
    {
        DataInputStream in = new DataInputStream(stream);
        // The first byte is the row count. Zero means an empty table, and nothing more is read.
        int i = in.readByte();
        if(i == 0)
        {
            highScores = new HighScore[0];
        }
        if(i == 0)
        {
            return true;
        }
        currentScore = in.readInt();
        highScores = new HighScore[i];
        for(int j = 0; j < highScores.length; j++)
        {
            highScores[j] = new HighScore();
            // Ranks are 1-based in list order.
            highScores[j].rank = j + 1;
            highScores[j].name = GameMIDlet.readString(stream);
            byte tag[] = new byte[3];
            // Each row is a name string, a 3-byte tag, the score int, and two more ints that are
            // read and discarded.
            in.read(tag);
            highScores[j].tag = new String(tag);
            highScores[j].score = in.readInt();
            in.readInt();
            in.readInt();
        }

        // When the player's position lies beyond the listed rows, the last row shows that position
        // and currentScore is clamped to the row count. For example, with 5 rows and a position of
        // 12, row 5 shows rank 12 and currentScore becomes 5.
        if(currentScore > i)
        {
            highScores[i - 1].rank = currentScore;
            currentScore = i;
        }
        return true;
    }

    private int askUser(String s)
    {
        int i = MessageBox.show(s, "", 1, this, titleFont);
        return i;
    }

    private void waitForRequest(String s, Thread thread)
        throws Exception
    {
        MessageBox.showProgress(s, "", this, thread, titleFont);
    }

    private void showStatus(String s)
    {
        MessageBox.show(s, "", 0, this, titleFont);
    }

    private String readInput(String s, int i, int j)
    {
        // Swaps in the full keypad table and clears cacheValid, so the next updateScene restores
        // the table for the current language.
        activeCharTable = keypadMapFull;
        cacheValid = false;
        String s1 = MessageBox.input(s, "", this, i, j, titleFont);
        return s1;
    }

    private static void closeQuietly(Feedback feedback)
    {
        // Response and connection are closed in separate try blocks, so a failure closing one
        // still lets the other close. A null feedback is ignored.
        if(feedback != null && feedback.response != null)
        {
            try
            {
                feedback.response.close();
            }
            catch(IOException ex4)
            {
                ex4.printStackTrace();
            }
        }
        if(feedback != null && feedback.connection != null)
        {
            try
            {
                ((Connection) feedback.connection).close();
            }
            catch(IOException ex5)
            {
                ex5.printStackTrace();
            }
        }
        System.gc();
    }

    private boolean connectOnline()
    {
        // A stored registration code skips the network exchange entirely.
        if(!GameMIDlet.registrationCode.equals(""))
        {
            return true;
        }
        // An answer of 2 declines going online.
        if(askUser(messages[2]) == 2)
        {
            return false;
        }
        Feedback feedback = null;
        boolean done = false;
        try
        {
            while(!done)
            {
                feedback = new Feedback(3, new ByteArrayOutputStream());
                Thread thread = new Thread(feedback);
                thread.start();
                waitForRequest(messages[8], thread);
                // Status 0 on this request leads to manual code entry instead of the result
                // handling.
                if(feedback.status == 0)
                {
                    closeQuietly(feedback);
                    return acceptCode();
                }
                // The loop repeats until handleResult reports done or a registration code has been
                // stored. Status 4 stores one, and the check below then ends the loop.
                done = handleResult(feedback);
                closeQuietly(feedback);
                if(!GameMIDlet.registrationCode.equals(""))
                {
                    return true;
                }
            }
        }
        catch(Exception exception)
        {
            showStatus("-7: " + messages[7]);
            closeQuietly(feedback);
            return false;
        }
        closeQuietly(feedback);
        return false;
    }

    private boolean acceptCode()
    {
        // An empty entry returns false without contacting the server.
        GameMIDlet.pendingCode = readInput(messages[5], 3, 8);
        if(!GameMIDlet.pendingCode.equals(""))
        {
            return submitCode();
        }
        else
        {
            return false;
        }
    }

    private boolean submitCode()
    {
        Feedback feedback = null;
        boolean done = false;
        try
        {
            while(!done)
            {
                feedback = new Feedback(2, new ByteArrayOutputStream());
                Thread thread = new Thread(feedback);
                // The code bytes go into the request before the thread starts, for the same
                // reason.
                feedback.request.write(GameMIDlet.pendingCode.getBytes());
                thread.start();
                waitForRequest(messages[6], thread);
                if(feedback.status == 0)
                {
                    GameMIDlet.registrationCode = GameMIDlet.pendingCode;
                    GameMIDlet.saveSettings();
                    closeQuietly(feedback);
                    return true;
                }
                done = handleResult(feedback);
                closeQuietly(feedback);
            }
        }
        catch(Exception exception)
        {
            showStatus("-7: " + messages[7]);
            closeQuietly(feedback);
            return false;
        }
        closeQuietly(feedback);
        return false;
    }

    private boolean submitScore(byte requestType)
    {
        Feedback feedback = null;
        boolean done = false;
        try
        {
            while(!done)
            {
                feedback = new Feedback(0, new ByteArrayOutputStream());
                Thread thread = new Thread(feedback);
                DataOutputStream out = new DataOutputStream(feedback.request);
                // The request body is written before the worker thread starts, so the whole body
                // is in place when the thread runs.
                writeState(requestType, out);
                thread.start();
                waitForRequest(messages[6], thread);
                out.close();
                if(feedback.status == 0)
                {
                    boolean result = readState(feedback.response);
                    closeQuietly(feedback);
                    return result;
                }
                done = handleResult(feedback);
                closeQuietly(feedback);
            }
        }
        catch(Exception exception)
        {
            showStatus("-7: " + messages[7]);
            closeQuietly(feedback);
            return false;
        }
        closeQuietly(feedback);
        return false;
    }

    // Reacts to a server status code; returns true when the request loop should stop.
    private boolean handleResult(Feedback feedback)
        throws Exception
    {
        boolean done = false;
        int i = 0;
        // Statuses 3, 6 and the default leave done false unless the user answers 2, so the
        // caller's loop sends the request again.
        switch(feedback.status)
        {
        case 1:
            showStatus(messages[9]);
            done = true;
            break;

        case 2:
            showStatus(messages[10]);
            acceptCode();
            done = true;
            break;

        case 3:
            GameMIDlet.pendingCode = GameMIDlet.readString(feedback.response).toUpperCase();
            i = askUser(messages[11] + " " + GameMIDlet.pendingCode);
            if(i == 2)
            {
                acceptCode();
                done = true;
            }
            break;

        case 4:
            GameMIDlet.registrationCode = GameMIDlet.readString(feedback.response).toUpperCase();
            GameMIDlet.saveSettings();
            showStatus(messages[13] + " " + GameMIDlet.registrationCode);
            done = true;
            break;

        case 5:
            showStatus(messages[12]);
            GameMIDlet.pendingCode = "";
            done = true;
            break;

        case 6:
            // With status 6, the first response byte is shown as a signed error number ahead of
            // the message.
            i = askUser((byte)feedback.response.read() + ": " + messages[7] + ". " + messages[14]);
            if(i == 2)
            {
                done = true;
            }
            break;

        case 7:
            // Status 7 drops the stored registration code and saves that before asking the user
            // anything.
            GameMIDlet.registrationCode = "";
            GameMIDlet.saveSettings();
            i = askUser(messages[1]);
            if(i == 1)
            {
                acceptCode();
            }
            done = true;
            break;

        default:
            i = askUser(messages[7] + ". " + messages[14]);
            if(i == 2)
            {
                done = true;
            }
            break;
        }
        return done;
    }

    private void openWebPage()
        throws Exception
    {
        try
        {
            // The first three characters of linkData are read as a decimal number and written as a
            // 16-bit value. The rest must be hex.
            int i = Integer.parseInt(GameMIDlet.linkData.substring(0, 3));
            byte data[] = hexToBytes(GameMIDlet.linkData.substring(3));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeShort(i);
            out.write(data);
            out.write(77);
            out.write(1);
            out.writeInt(1001);
            // Payload order is the short, the decoded bytes, the bytes 77 and 1, then the int
            // 1001. It is zero-padded to 8-byte blocks before encryption.
            data = encryptData(buffer.toByteArray());
            String s = bytesToHex(data, false);
            midlet.platformRequest(GameMIDlet.linkUrl + "?dat=" + s);
            // The pending flags are cleared only after platformRequest returns. On an IOException
            // they stay set.
            linkPending = false;
            midlet.linkRequested = false;
            return;
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            return;
        }
    }

    private static byte[] hexToBytes(String s)
    {
        // Two hex digits per byte, so an odd-length string drops its last digit. For example,
        // "0A1F" gives {10, 31}. A non-hex digit throws NumberFormatException, which is not caught
        // by the IOException handler in openWebPage.
        byte data[] = new byte[s.length() / 2];
        for(int i = 0; i < data.length; i++)
        {
            data[i] = (byte)Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }

        return data;
    }

    private static byte[] encryptData(byte data[])
    {
        // Rounds the length up to whole 8-byte blocks, and the tail is zero-padded. For example,
        // 13 bytes become 2 blocks (16 bytes) ending in 3 zeros. Empty input gives an empty
        // result.
        int i = data.length / 8;
        int j = data.length % 8;
        if(j > 0)
        {
            i++;
        }
        byte padded[] = new byte[i * 8];
        byte result[] = new byte[i * 8];
        System.arraycopy(data, 0, padded, 0, data.length);
        for(int k = 0; k < i; k++)
        {
            System.arraycopy(xteaBlock(padded, k * 8, false), 0, result, k * 8, 8);
        }

        return result;
    }

    // XTEA on one 8-byte block at the given offset; decrypts when decrypt is true.
    private static byte[] xteaBlock(byte data[], int i, boolean decrypt)
    {
        // Bytes are packed little-endian. The top byte needs no mask because shifting left by 24
        // pushes its sign extension out of the int.
        int v0 = data[i++] & 255 | (data[i++] & 255) << 8 | (data[i++] & 255) << 16 | data[i++] << 24;
        int v1 = data[i++] & 255 | (data[i++] & 255) << 8 | (data[i++] & 255) << 16 | data[i] << 24;
        int rounds = 32;
        if(!decrypt)
        {
            for(int sum = 0; rounds-- > 0;)
            {
                v0 += ((v1 << 4 ^ v1 >> 5) + v1 ^ sum + cipherKey[sum & 3]);
                sum += 0x9e3779b9;
                // The second half-round picks its key word from bits 11 and 12 of the already
                // advanced sum, while the first uses the low two bits of the sum before it
                // advances. The decrypt loop mirrors this order.
                v1 += ((v0 << 4 ^ v0 >> 5) + v0 ^ sum + cipherKey[sum >> 11 & 3]);
            }
        }
        else
        {
            // The decrypt sum starts at 32 times 0x9e3779b9 wrapped to 32 bits, the value
            // encryption ends on, so these rounds undo the encrypt rounds in reverse order.
            for(int sum = -957401312; rounds-- > 0;)
            {
                v1 -= ((v0 << 4 ^ v0 >> 5) + v0 ^ sum + cipherKey[sum >> 11 & 3]);
                sum -= 0x9e3779b9;
                v0 -= ((v1 << 4 ^ v1 >> 5) + v1 ^ sum + cipherKey[sum & 3]);
            }
        }
        // Output is little-endian like the input, so encrypting and then decrypting a block gives
        // back the same 8 bytes.
        byte block[] = new byte[8];
        block[0] = (byte)v0;
        block[1] = (byte)(v0 >>> 8);
        block[2] = (byte)(v0 >>> 16);
        block[3] = (byte)(v0 >>> 24);
        block[4] = (byte)v1;
        block[5] = (byte)(v1 >>> 8);
        block[6] = (byte)(v1 >>> 16);
        block[7] = (byte)(v1 >>> 24);
        return block;
    }

    private static String bytesToHex(byte data[], boolean spaced)
    {
        StringBuffer stringbuffer = new StringBuffer(data.length * 2);
        for(int i = 0; i < data.length; i++)
        {
            // Masking keeps bytes above 127 positive, and values below 16 get a leading zero. For
            // example, {10, 255} becomes "0AFF". With spaced set, every byte gets a trailing
            // space, the last one included.
            int j = data[i] & 255;
            if(j < 16)
            {
                stringbuffer.append('0');
            }
            stringbuffer.append(Integer.toHexString(j));
            if(spaced)
            {
                stringbuffer.append(' ');
            }
        }

        String s = stringbuffer.toString();
        return s.toUpperCase();
    }

}
