package audio.flac;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.b_2;

import java.io.EOFException;

import k3.g_2;
import k3.i_2;
import k3.l_2;
import k3.m_2;
import k3.n_2;
import k3.r_2;
import k3.s_2;
import k3.u_2;

import q4.h_2;
import q4.q_2;

import u3.a_2;

/**
 * Facilitates the extraction of data from the FLAC container format.
 */
public final class FlacExtractor implements g_2 {

    /**
     * Whether the ID3 metadata should be skipped.
     */
    private final boolean skipId3;
    /**
     * Set by l_2.d when a header matches; findFrameSync returns its field a.
     */
    private final l_2.a_2 frameReaderState;

    private int parseState;
    private a_2 metadataReader;
    private i_2 extractorOutput;
    private u_2 trackOutput;
    private h_2 streamInfo;
    private FlacBinarySeekMap seeker;
    private int minFrameSize;
    private int maxFrameSize;
    /** Holds the stream marker and stream info block. */
    private final byte[] streamInfoBuffer = new byte[42];
    /**
     * 32768 bytes (1024 * 32), the same limit extractFrames fills up to.
     */
    private final q_2 sampleBuffer = new q_2(new byte[1024 * 32], 0);
    private int bytesInFrame;
    /**
     * -1 means the next frame's value must be read from input before extracting; 0 is used for the
     * start of the stream.
     */
    private long frameTimestampUs;

    /**
     * Constructs an instance with flags = 0.
     */
    public FlacExtractor() {
        this(/* flags= */ 0);
    }

    /**
     * Constructs an instance.
     *
     * @param flags Flags that control the extractor's behavior.
     */
    public FlacExtractor(int flags) {
        // Only bit 0 of flags is read; any other bits have no effect.
        this.skipId3 = (flags & 1) != 0;
        frameReaderState = new l_2.a_2();
        parseState = 0;
    }

    @Override
    public void a() {
        // Do nothing.
    }

    @Override
    public void b(i_2 output) {
        this.extractorOutput = output;
        trackOutput = output.l(0, 1);
        output.b();
    }

    @Override
    public boolean d(k3.h_2 input) throws HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        m_2.c(input, false);
        return m_2.a(input);
    }

    @Override
    public void e(long position, long timeUs) {
        // Position 0 restarts parsing from the first state. Otherwise the binary seeker, if one
        // was created, is pointed at timeUs.
        if (position == 0) {
            parseState = 0;
        } else if (seeker != null) {
            seeker.h(timeUs);
        }
        // A seek to time 0 starts at 0. Any other time sets -1, so extractFrames reads the frame
        // value first.
        frameTimestampUs = timeUs != 0 ? -1 : 0;
        bytesInFrame = 0;
        sampleBuffer.H();
    }

    @Override
    public int i(
        k3.h_2 input, r_2 seekPosition)
        throws ParserException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        // parseState only moves forward from 0 to 5. Each step returns 0 so it is called again,
        // and state 5 repeats until input ends.
        switch (parseState) {
            case STATE_READ_ID3_METADATA:
                readId3Metadata(input);
                return 0;
            case STATE_GET_STREAM_MARKER_AND_INFO_BLOCK:
                readStreamMarker(input);
                return 0;
            case STATE_GET_STREAM_INFO_BLOCK:
                skipStreamMetadata(input);
                return 0;
            case STATE_READ_METADATA_BLOCKS:
                readStreamInfo(input);
                return 0;
            case STATE_READ_FIRST_FRAME_HEADER:
                readFrameSize(input);
                return 0;
            case STATE_GET_FRAME_START_MARKER:
                return extractFrames(input, seekPosition);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Reads the ID3 metadata and moves on to STATE_GET_STREAM_MARKER_AND_INFO_BLOCK.
     */
    private void readId3Metadata(k3.h_2 input) throws HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        // The result is later handed to streamInfo.i when the track format is output.
        metadataReader = m_2.d(input, !skipId3);
        parseState = STATE_GET_STREAM_MARKER_AND_INFO_BLOCK;
    }

    /**
     * Fills the stream info buffer from the input and moves on to STATE_GET_STREAM_INFO_BLOCK.
     */
    private void readStreamMarker(k3.h_2 input) throws HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        byte[] scratch = this.streamInfoBuffer;
        // All 42 bytes are read before any block parsing; the buffer is later passed to
        // streamInfo.i.
        input.A(scratch, 0, scratch.length);
        input.v();
        parseState = STATE_GET_STREAM_INFO_BLOCK;
    }

    private void skipStreamMetadata(k3.h_2 input) throws ParserException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        m_2.j(input);
        parseState = STATE_READ_METADATA_BLOCKS;
    }

    /**
     * Reads the metadata blocks up to the last one and outputs the track format. This method
     * moves on to STATE_READ_FIRST_FRAME_HEADER.
     */
    private void readStreamInfo(k3.h_2 input) throws ParserException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        boolean lastMetadata = false;
        m_2.a_2 metadataHolder = new m_2.a_2(streamInfo);
        // Repeats until m_2.e returns true, replacing streamInfo from the holder after every
        // block.
        while (!lastMetadata) {
            lastMetadata = m_2.e(input, metadataHolder);
            streamInfo = b_2.h(metadataHolder.a);
        }
        com.google.android.exoplayer2.util.a_2.e(streamInfo);
        // The floor of 6 bounds both the skip before each header search and the tail scan at end
        // of input.
        maxFrameSize = Math.max(streamInfo.c, 6);
        b_2.h(trackOutput)
            .a(streamInfo.i(streamInfoBuffer, metadataReader));
        parseState = STATE_READ_FIRST_FRAME_HEADER;
    }

    /**
     * Reads the minimum frame size and outputs the seek map. This method moves on to
     * STATE_GET_FRAME_START_MARKER.
     */
    private void readFrameSize(k3.h_2 input) throws ParserException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        // minFrameSize must be set before createSeekMap, which passes it on to FlacBinarySeekMap.
        minFrameSize = m_2.b(input);
        b_2.h(extractorOutput)
            .r(createSeekMap(input.q(), input.t()));
        parseState = STATE_GET_FRAME_START_MARKER;
    }

    private s_2 createSeekMap(long firstFramePosition, long inputLength) {
        com.google.android.exoplayer2.util.a_2.e(streamInfo);
        h_2 streamInfo = this.streamInfo;
        // When streamInfo.k is set, n_2 is returned. With an unknown length (-1) or j <= 0, seeker
        // stays null, so no binary search ever runs.
        if (streamInfo.k != null) {
            return new n_2(streamInfo, firstFramePosition);
        } else if (inputLength == -1L || streamInfo.j <= 0) {
            return new s_2.b_2(streamInfo.h());
        }

        seeker = new FlacBinarySeekMap(streamInfo, minFrameSize, firstFramePosition, inputLength);
        return seeker.b();
    }

    /**
     * Reads input into the sample buffer and writes it to the track output, completing a sample
     * whenever the next frame header is found. Returns -1 at the end of input.
     */
    private int extractFrames(k3.h_2 input, r_2 seekPosition)
        throws ParserException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
        com.google.android.exoplayer2.util.a_2.e(trackOutput);
        com.google.android.exoplayer2.util.a_2.e(streamInfo);

        // While a binary seek is pending, input goes to the seeker instead of frame extraction.
        if (seeker != null && seeker.d()) {
            return seeker.c(input, seekPosition);
        }
        // After a seek to a non-zero time, only the frame value is read here, and the call returns
        // without sampling.
        if (frameTimestampUs == -1) {
            frameTimestampUs = l_2.i(input, streamInfo);
            return 0;
        }

        int currentLimit = sampleBuffer.d();

        boolean endOfInput = false;
        // Tops up the buffer. Example: a limit of 30000 leaves room for 2768 bytes.
        if (currentLimit < 32768) {
            int remainingSpace = 32768 - currentLimit;
            int bytesRead = input.a(sampleBuffer.a, currentLimit, remainingSpace);
            endOfInput = bytesRead == -1;
            if (!endOfInput) {
                sampleBuffer.L(currentLimit + bytesRead);
            } else if (sampleBuffer.a() == 0) {
                // At end of input with nothing unread, the last frame is emitted and -1 ends
                // extraction.
                outputFrame();
                return -1;
            }
        }

        int searchOffset = sampleBuffer.c();
        // Example: with maxFrameSize 4096 and bytesInFrame 1000, up to 3096 bytes are skipped
        // before searching.
        if (bytesInFrame < maxFrameSize) {
            // Skips the bytes of the current frame that cannot hold the next frame header.
            sampleBuffer.N(Math.min(maxFrameSize - bytesInFrame, sampleBuffer.a()));
        }
        long potentialFrameTimestampUs = findFrameSync(sampleBuffer, endOfInput);
        int searchLength = sampleBuffer.c() - searchOffset;
        // Rewinds so the skipped and searched bytes, all belonging to the current frame, are
        // written from their start.
        sampleBuffer.M(searchOffset);
        // Write frame data.
        trackOutput.d(sampleBuffer, searchLength);
        bytesInFrame += searchLength;
        // outputFrame reads bytesInFrame and frameTimestampUs, so it must run before both are
        // reset for the new frame.
        if (potentialFrameTimestampUs != -1L) {
            // Frame found.
            outputFrame();
            bytesInFrame = 0;
            frameTimestampUs = potentialFrameTimestampUs;
        }

        // Preserve the frame prefix to handle the scenario where the frame header spans the buffer
        // limit.
        if (sampleBuffer.a() < 16) {
            // The unread tail of fewer than 16 bytes moves to the front, matching the 16-byte
            // margin findFrameSync leaves unscanned.
            System.arraycopy(
                sampleBuffer.a,
                sampleBuffer.c(),
                sampleBuffer.a,
                /* destPos= */ 0,
                sampleBuffer.a());
            sampleBuffer.I(sampleBuffer.a());
        }
        return 0;
    }

    private void outputFrame() {
        // Example: frameTimestampUs 88200 with streamInfo.e 44100 gives 2,000,000. Multiplying
        // before dividing keeps the fraction.
        long durationUs = (frameTimestampUs * 1000000L) / b_2.h(streamInfo).e;
        b_2.h(trackOutput).c(durationUs, 1, bytesInFrame, 0, null);
    }

    /**
     * Searches {@code sampleData} for the next frame header.
     * <p>
     * Returns the sample number held by the frame reader state when a header is found, with the
     * position set to that header, or -1 otherwise.
     *
     * @param sampleData   The buffer to search.
     * @param isEndOfInput True if the end of the input has been reached, false otherwise.
     */
    private long findFrameSync(q_2 sampleData, boolean isEndOfInput) {
        com.google.android.exoplayer2.util.a_2.e(streamInfo);

        int searchOffset = sampleData.c();
        // Stops 16 bytes short of the limit. Without end of input, those offsets are retried after
        // the next read.
        for (; searchOffset <= sampleData.d() - 16; searchOffset++) {
            sampleData.M(searchOffset);
            if (l_2.d(sampleData, streamInfo, minFrameSize, frameReaderState)) {
                // The header check moves the position, so it is reset to the header's start.
                sampleData.M(searchOffset);
                return frameReaderState.a;
            }
        }

        if (isEndOfInput) {
            // At end of input, offsets continue up to maxFrameSize before the limit. c() <= d()
            // rejects a check that read past the data.
            while (searchOffset <= sampleData.d() - maxFrameSize) {
                sampleData.M(searchOffset);
                try {
                    if (l_2.d(sampleData, streamInfo, minFrameSize, frameReaderState)
                        && sampleData.c() <= sampleData.d()) {
                        sampleData.M(searchOffset);
                        return frameReaderState.a;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // The header check ran past the end of the data; try the next offset.
                }

                searchOffset++;
            }
            // No frame found before the end of the input.
            sampleData.M(sampleData.d());

        } else {
            // Data is possibly incomplete. Return the searchOffset to where a frame can possibly
            // start.
            sampleData.M(searchOffset);
        }
        return -1L;
    }

    /** State while reading the ID3 metadata. */
    private static final int STATE_READ_ID3_METADATA = 0;
    /** State while filling the stream info buffer. */
    private static final int STATE_GET_STREAM_MARKER_AND_INFO_BLOCK = 1;
    /** State while skipping the stream metadata. */
    private static final int STATE_GET_STREAM_INFO_BLOCK = 2;
    /** State while reading metadata blocks. */
    private static final int STATE_READ_METADATA_BLOCKS = 3;
    /** State while reading the minimum frame size and creating the seek map. */
    private static final int STATE_READ_FIRST_FRAME_HEADER = 4;
    /** State while reading frame data. */
    private static final int STATE_GET_FRAME_START_MARKER = 5;
}
