package audio.flac;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.io.EOFException;

import k3.l_2;

import q4.h_2;

/** Seeker that locates FLAC frames with a binary search. */
final class FlacBinarySeekMap extends k3.a_2 {

    /**
     * @param flacStreamMetadata The flac stream metadata.
     * @param minFrameSize       The value passed on to the frame header check.
     * @param firstFramePosition The position of the first frame in the stream.
     * @param inputLength        The length of the stream in bytes.
     */
    public FlacBinarySeekMap(
        h_2 flacStreamMetadata,
        int minFrameSize,
        long firstFramePosition,
        long inputLength) {
        // The last argument gets the same floor of 6 that FlacExtractor applies to maxFrameSize.
        super(
            flacStreamMetadata::k,
            new FlacSeekPointFinder(flacStreamMetadata, minFrameSize),
            flacStreamMetadata.h(),
            0,
            flacStreamMetadata.j,
            firstFramePosition,
            inputLength,
            flacStreamMetadata.e(),
            
            Math.max(6, flacStreamMetadata.c));
    }

    /**
     * Each search step locates two consecutive frame headers whose sample numbers bracket the
     * target.
     */
    private static final class FlacSeekPointFinder implements k3.a_2.f_2 {

        private final h_2 flacStreamMetadata;
        private final int minFrameSize;
        private final l_2.a_2 scratch;

        private FlacSeekPointFinder(h_2 flacStreamMetadata, int minFrameSize) {
            this.flacStreamMetadata = flacStreamMetadata;
            this.minFrameSize = minFrameSize;
            scratch = new l_2.a_2();
        }

        @Override
        public k3.a_2.e_2 a(
            k3.h_2 input, long targetSample) throws HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
            // The position where this step began, used as the upper bound when the target lies
            // before both frames.
            long searchPosition = input.q();

            // Finds the first frame at or after the current position, then moves ahead at least 6
            // bytes and finds the next one.
            long floorSampleRangeStart = findFrameOffset(input);
            long floorSampleRangeEnd = input.z();
            input.B(Math.max(6, flacStreamMetadata.c));
            long ceilSampleRangeStart = findFrameOffset(input);
            long ceilSampleRangeEnd = input.z();

            // First branch: the target falls between the two frames. Second: the target is at or
            // after the second frame. Otherwise it lies before both, bounded by searchPosition.
            if (floorSampleRangeStart <= targetSample && ceilSampleRangeStart > targetSample) {
                return k3.a_2.e_2.e(floorSampleRangeEnd);
            } else if (ceilSampleRangeStart <= targetSample) {
                return k3.a_2.e_2.f(ceilSampleRangeStart, ceilSampleRangeEnd);
            } else {
                return k3.a_2.e_2.d(floorSampleRangeStart, searchPosition);
            }
        }

        private long findFrameOffset(k3.h_2 input) throws HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedException {
            // Advances one byte at a time until the header check passes or only 6 bytes remain
            // before the end of input.
            while (input.z() < input.t() - 6
                && !l_2.h(input, flacStreamMetadata, minFrameSize, scratch)) {
                input.B(1);
            }
            // Stopping inside the limit means a header matched and scratch holds its value.
            // Otherwise the input is skipped to its end and flacStreamMetadata.j is returned.
            if (input.z() < input.t() - 6) {
                return scratch.a;
            } else {
                input.B((int) (input.t() - input.z()));
                return flacStreamMetadata.j;
            }
        }
    }
}
