package audio.flac;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.FlacFrameReader;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.util.FlacConstants;

import java.io.IOException;

/** Seeker that locates FLAC frames with a binary search. */
final class FlacBinarySeekMap extends BinarySearchSeeker {

    /**
     * @param flacStreamMetadata The flac stream metadata.
     * @param frameStartMarker   The frame start marker, passed on to the frame header check.
     * @param firstFramePosition The position of the first frame in the stream.
     * @param inputLength        The length of the stream in bytes.
     */
    public FlacBinarySeekMap(
        FlacStreamMetadata flacStreamMetadata,
        int frameStartMarker,
        long firstFramePosition,
        long inputLength) {
        // The last argument gets the same floor of 6 that FlacExtractor applies to minFrameSize.
        super(
            flacStreamMetadata::getSampleNumber,
            new FlacSeekPointFinder(flacStreamMetadata, frameStartMarker),
            flacStreamMetadata.getDurationUs(),
            0,
            flacStreamMetadata.totalSamples,
            firstFramePosition,
            inputLength,
            flacStreamMetadata.getApproxBytesPerFrame(),
            Math.max(FlacConstants.MIN_FRAME_HEADER_SIZE, flacStreamMetadata.minFrameSize));
    }

    /**
     * Each search step locates two consecutive frame headers whose sample numbers bracket the
     * target.
     */
    private static final class FlacSeekPointFinder implements BinarySearchSeeker.TimestampSeeker {

        private final FlacStreamMetadata flacStreamMetadata;
        private final int frameStartMarker;
        private final FlacFrameReader.SampleNumberHolder scratch;

        private FlacSeekPointFinder(FlacStreamMetadata flacStreamMetadata, int frameStartMarker) {
            this.flacStreamMetadata = flacStreamMetadata;
            this.frameStartMarker = frameStartMarker;
            scratch = new FlacFrameReader.SampleNumberHolder();
        }

        @Override
        public BinarySearchSeeker.TimestampSearchResult searchForTimestamp(
            ExtractorInput input, long targetSample) throws IOException {
            // The position where this step began, used as the upper bound when the target lies
            // before both frames.
            long searchPosition = input.getPosition();

            // Finds the first frame at or after the current position, then moves ahead at least 6
            // bytes and finds the next one.
            long floorSampleRangeStart = findFrameOffset(input);
            long floorSampleRangeEnd = input.getPeekPosition();
            input.advancePeekPosition(Math.max(FlacConstants.MIN_FRAME_HEADER_SIZE, flacStreamMetadata.minFrameSize));
            long ceilSampleRangeStart = findFrameOffset(input);
            long ceilSampleRangeEnd = input.getPeekPosition();

            // First branch: the target falls between the two frames. Second: the target is at or
            // after the second frame. Otherwise it lies before both, bounded by searchPosition.
            if (floorSampleRangeStart <= targetSample && ceilSampleRangeStart > targetSample) {
                return BinarySearchSeeker.TimestampSearchResult.targetFoundResult(floorSampleRangeEnd);
            } else if (ceilSampleRangeStart <= targetSample) {
                return BinarySearchSeeker.TimestampSearchResult.underestimatedResult(ceilSampleRangeStart, ceilSampleRangeEnd);
            } else {
                return BinarySearchSeeker.TimestampSearchResult.overestimatedResult(floorSampleRangeStart, searchPosition);
            }
        }

        private long findFrameOffset(ExtractorInput input) throws IOException {
            // Advances one byte at a time until the header check passes or only 6 bytes remain
            // before the end of input.
            while (input.getPeekPosition() < input.getLength() - FlacConstants.MIN_FRAME_HEADER_SIZE
                && !FlacFrameReader.checkFrameHeaderFromPeek(input, flacStreamMetadata, frameStartMarker, scratch)) {
                input.advancePeekPosition(1);
            }
            // Stopping inside the limit means a header matched and scratch holds its value.
            // Otherwise the input is skipped to its end and flacStreamMetadata.totalSamples is returned.
            if (input.getPeekPosition() < input.getLength() - FlacConstants.MIN_FRAME_HEADER_SIZE) {
                return scratch.sampleNumber;
            } else {
                input.advancePeekPosition((int) (input.getLength() - input.getPeekPosition()));
                return flacStreamMetadata.totalSamples;
            }
        }
    }
}
