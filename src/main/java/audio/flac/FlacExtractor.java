package audio.flac;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.FlacFrameReader;
import com.google.android.exoplayer2.extractor.FlacMetadataReader;
import com.google.android.exoplayer2.extractor.FlacSeekTableSeekMap;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.FlacConstants;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Facilitates the extraction of data from the FLAC container format.
 */
public final class FlacExtractor implements Extractor {

    /**
     * Whether the ID3 metadata should be skipped.
     */
    private final boolean skipId3;
    /**
     * Set by FlacFrameReader.checkAndReadFrameHeader when a header matches; findFrameSync returns
     * its field sampleNumber.
     */
    private final FlacFrameReader.SampleNumberHolder frameReaderState;

    private int parseState;
    private Metadata id3Metadata;
    private ExtractorOutput extractorOutput;
    private TrackOutput trackOutput;
    private FlacStreamMetadata streamInfo;
    private FlacBinarySeekMap seeker;
    private int frameStartMarker;
    private int minFrameSize;
    /** Holds the stream marker and stream info block. */
    private final byte[] streamInfoBuffer = new byte[42];
    /**
     * 32768 bytes (1024 * 32), the same limit extractFrames fills up to.
     */
    private final ParsableByteArray sampleBuffer = new ParsableByteArray(new byte[1024 * 32], 0);
    private int bytesInFrame;
    /**
     * -1 means the next frame's value must be read from input before extracting; 0 is used for the
     * start of the stream.
     */
    private long frameFirstSampleNumber;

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
        frameReaderState = new FlacFrameReader.SampleNumberHolder();
        parseState = 0;
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public void init(ExtractorOutput output) {
        this.extractorOutput = output;
        trackOutput = output.track(0, C.TRACK_TYPE_AUDIO);
        output.endTracks();
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        FlacMetadataReader.peekId3Metadata(input, false);
        return FlacMetadataReader.checkAndPeekStreamMarker(input);
    }

    @Override
    public void seek(long position, long timeUs) {
        // Position 0 restarts parsing from the first state. Otherwise the binary seeker, if one
        // was created, is pointed at timeUs.
        if (position == 0) {
            parseState = 0;
        } else if (seeker != null) {
            seeker.setSeekTargetUs(timeUs);
        }
        // A seek to time 0 starts at 0. Any other time sets -1, so extractFrames reads the frame
        // value first.
        frameFirstSampleNumber = timeUs != 0 ? -1 : 0;
        bytesInFrame = 0;
        sampleBuffer.reset(0);
    }

    @Override
    public int read(
        ExtractorInput input, PositionHolder seekPosition)
        throws ParserException, IOException {
        // parseState only moves forward from 0 to 5. Each step returns 0 so it is called again,
        // and state 5 repeats until input ends.
        switch (parseState) {
            case STATE_READ_ID3_METADATA:
                readId3Metadata(input);
                return RESULT_CONTINUE;
            case STATE_GET_STREAM_MARKER_AND_INFO_BLOCK:
                getStreamMarkerAndInfoBlockBytes(input);
                return RESULT_CONTINUE;
            case STATE_READ_STREAM_MARKER:
                readStreamMarker(input);
                return RESULT_CONTINUE;
            case STATE_READ_METADATA_BLOCKS:
                readMetadataBlocks(input);
                return RESULT_CONTINUE;
            case STATE_READ_FIRST_FRAME_HEADER:
                getFrameStartMarker(input);
                return RESULT_CONTINUE;
            case STATE_READ_FRAMES:
                return extractFrames(input, seekPosition);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Reads the ID3 metadata and moves on to STATE_GET_STREAM_MARKER_AND_INFO_BLOCK.
     */
    private void readId3Metadata(ExtractorInput input) throws IOException {
        // The result is later handed to streamInfo.getFormat when the track format is output.
        id3Metadata = FlacMetadataReader.readId3Metadata(input, !skipId3);
        parseState = STATE_GET_STREAM_MARKER_AND_INFO_BLOCK;
    }

    /**
     * Fills the stream info buffer from the input and moves on to STATE_READ_STREAM_MARKER.
     */
    private void getStreamMarkerAndInfoBlockBytes(ExtractorInput input) throws IOException {
        byte[] scratch = this.streamInfoBuffer;
        // All 42 bytes are read before any block parsing; the buffer is later passed to
        // streamInfo.getFormat.
        input.peekFully(scratch, 0, scratch.length);
        input.resetPeekPosition();
        parseState = STATE_READ_STREAM_MARKER;
    }

    private void readStreamMarker(ExtractorInput input) throws ParserException, IOException {
        FlacMetadataReader.readStreamMarker(input);
        parseState = STATE_READ_METADATA_BLOCKS;
    }

    /**
     * Reads the metadata blocks up to the last one and outputs the track format. This method
     * moves on to STATE_READ_FIRST_FRAME_HEADER.
     */
    private void readMetadataBlocks(ExtractorInput input) throws ParserException, IOException {
        boolean lastMetadata = false;
        FlacMetadataReader.FlacStreamMetadataHolder metadataHolder = new FlacMetadataReader.FlacStreamMetadataHolder(streamInfo);
        // Repeats until readMetadataBlock returns true, replacing streamInfo from the holder after every
        // block.
        while (!lastMetadata) {
            lastMetadata = FlacMetadataReader.readMetadataBlock(input, metadataHolder);
            streamInfo = Util.castNonNull(metadataHolder.flacStreamMetadata);
        }
        Assertions.checkNotNull(streamInfo);
        // The floor of 6 bounds both the skip before each header search and the tail scan at end
        // of input.
        minFrameSize = Math.max(streamInfo.minFrameSize, FlacConstants.MIN_FRAME_HEADER_SIZE);
        Util.castNonNull(trackOutput)
            .format(streamInfo.getFormat(streamInfoBuffer, id3Metadata));
        parseState = STATE_READ_FIRST_FRAME_HEADER;
    }

    /**
     * Reads the frame start marker and outputs the seek map. This method moves on to
     * STATE_READ_FRAMES.
     */
    private void getFrameStartMarker(ExtractorInput input) throws ParserException, IOException {
        // frameStartMarker must be set before createSeekMap, which passes it on to FlacBinarySeekMap.
        frameStartMarker = FlacMetadataReader.getFrameStartMarker(input);
        Util.castNonNull(extractorOutput)
            .seekMap(createSeekMap(input.getPosition(), input.getLength()));
        parseState = STATE_READ_FRAMES;
    }

    private SeekMap createSeekMap(long firstFramePosition, long inputLength) {
        Assertions.checkNotNull(streamInfo);
        FlacStreamMetadata streamInfo = this.streamInfo;
        // When streamInfo.seekTable is set, FlacSeekTableSeekMap is returned. With an unknown length (-1)
        // or totalSamples <= 0, seeker stays null, so no binary search ever runs.
        if (streamInfo.seekTable != null) {
            return new FlacSeekTableSeekMap(streamInfo, firstFramePosition);
        } else if (inputLength == C.LENGTH_UNSET || streamInfo.totalSamples <= 0) {
            return new SeekMap.Unseekable(streamInfo.getDurationUs());
        }

        seeker = new FlacBinarySeekMap(streamInfo, frameStartMarker, firstFramePosition, inputLength);
        return seeker.getSeekMap();
    }

    /**
     * Reads input into the sample buffer and writes it to the track output, completing a sample
     * whenever the next frame header is found. Returns -1 at the end of input.
     */
    private int extractFrames(ExtractorInput input, PositionHolder seekPosition)
        throws ParserException, IOException {
        Assertions.checkNotNull(trackOutput);
        Assertions.checkNotNull(streamInfo);

        // While a binary seek is pending, input goes to the seeker instead of frame extraction.
        if (seeker != null && seeker.isSeeking()) {
            return seeker.handlePendingSeek(input, seekPosition);
        }
        // After a seek to a non-zero time, only the frame value is read here, and the call returns
        // without sampling.
        if (frameFirstSampleNumber == -1) {
            frameFirstSampleNumber = FlacFrameReader.getFirstSampleNumber(input, streamInfo);
            return RESULT_CONTINUE;
        }

        int currentLimit = sampleBuffer.limit();

        boolean endOfInput = false;
        // Tops up the buffer. Example: a limit of 30000 leaves room for 2768 bytes.
        if (currentLimit < 32768) {
            int remainingSpace = 32768 - currentLimit;
            int bytesRead = input.read(sampleBuffer.getData(), currentLimit, remainingSpace);
            endOfInput = bytesRead == C.RESULT_END_OF_INPUT;
            if (!endOfInput) {
                sampleBuffer.setLimit(currentLimit + bytesRead);
            } else if (sampleBuffer.bytesLeft() == 0) {
                // At end of input with nothing unread, the last frame is emitted and -1 ends
                // extraction.
                outputFrame();
                return RESULT_END_OF_INPUT;
            }
        }

        int searchOffset = sampleBuffer.getPosition();
        // Example: with minFrameSize 4096 and bytesInFrame 1000, up to 3096 bytes are skipped
        // before searching.
        if (bytesInFrame < minFrameSize) {
            // Skips the bytes of the current frame that cannot hold the next frame header.
            sampleBuffer.skipBytes(Math.min(minFrameSize - bytesInFrame, sampleBuffer.bytesLeft()));
        }
        long nextFrameFirstSampleNumber = findFrameSync(sampleBuffer, endOfInput);
        int searchLength = sampleBuffer.getPosition() - searchOffset;
        // Rewinds so the skipped and searched bytes, all belonging to the current frame, are
        // written from their start.
        sampleBuffer.setPosition(searchOffset);
        // Write frame data.
        trackOutput.sampleData(sampleBuffer, searchLength);
        bytesInFrame += searchLength;
        // outputFrame reads bytesInFrame and frameFirstSampleNumber, so it must run before both are
        // reset for the new frame.
        if (nextFrameFirstSampleNumber != -1L) {
            // Frame found.
            outputFrame();
            bytesInFrame = 0;
            frameFirstSampleNumber = nextFrameFirstSampleNumber;
        }

        // Preserve the frame prefix to handle the scenario where the frame header spans the buffer
        // limit.
        if (sampleBuffer.bytesLeft() < FlacConstants.MAX_FRAME_HEADER_SIZE) {
            // The unread tail of fewer than 16 bytes moves to the front, matching the 16-byte
            // margin findFrameSync leaves unscanned.
            System.arraycopy(
                sampleBuffer.getData(),
                sampleBuffer.getPosition(),
                sampleBuffer.getData(),
                /* destPos= */ 0,
                sampleBuffer.bytesLeft());
            sampleBuffer.reset(sampleBuffer.bytesLeft());
        }
        return RESULT_CONTINUE;
    }

    private void outputFrame() {
        // Example: frameFirstSampleNumber 88200 with streamInfo.sampleRate 44100 gives 2,000,000. Multiplying
        // before dividing keeps the fraction.
        long timeUs = (frameFirstSampleNumber * C.MICROS_PER_SECOND) / Util.castNonNull(streamInfo).sampleRate;
        Util.castNonNull(trackOutput).sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, bytesInFrame, 0, null);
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
    private long findFrameSync(ParsableByteArray sampleData, boolean isEndOfInput) {
        Assertions.checkNotNull(streamInfo);

        int searchOffset = sampleData.getPosition();
        // Stops 16 bytes short of the limit. Without end of input, those offsets are retried after
        // the next read.
        for (; searchOffset <= sampleData.limit() - FlacConstants.MAX_FRAME_HEADER_SIZE; searchOffset++) {
            sampleData.setPosition(searchOffset);
            if (FlacFrameReader.checkAndReadFrameHeader(sampleData, streamInfo, frameStartMarker, frameReaderState)) {
                // The header check moves the position, so it is reset to the header's start.
                sampleData.setPosition(searchOffset);
                return frameReaderState.sampleNumber;
            }
        }

        if (isEndOfInput) {
            // At end of input, offsets continue up to minFrameSize before the limit. getPosition() <= limit()
            // rejects a check that read past the data.
            while (searchOffset <= sampleData.limit() - minFrameSize) {
                sampleData.setPosition(searchOffset);
                try {
                    if (FlacFrameReader.checkAndReadFrameHeader(sampleData, streamInfo, frameStartMarker, frameReaderState)
                        && sampleData.getPosition() <= sampleData.limit()) {
                        sampleData.setPosition(searchOffset);
                        return frameReaderState.sampleNumber;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // The header check ran past the end of the data; try the next offset.
                }

                searchOffset++;
            }
            // No frame found before the end of the input.
            sampleData.setPosition(sampleData.limit());

        } else {
            // Data is possibly incomplete. Return the searchOffset to where a frame can possibly
            // start.
            sampleData.setPosition(searchOffset);
        }
        return -1L;
    }

    /** State while reading the ID3 metadata. */
    private static final int STATE_READ_ID3_METADATA = 0;
    /** State while filling the stream info buffer. */
    private static final int STATE_GET_STREAM_MARKER_AND_INFO_BLOCK = 1;
    /** State while reading the stream marker. */
    private static final int STATE_READ_STREAM_MARKER = 2;
    /** State while reading metadata blocks. */
    private static final int STATE_READ_METADATA_BLOCKS = 3;
    /** State while reading the frame start marker and creating the seek map. */
    private static final int STATE_READ_FIRST_FRAME_HEADER = 4;
    /** State while reading frame data. */
    private static final int STATE_READ_FRAMES = 5;
}
