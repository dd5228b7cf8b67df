/*
 * Keeps a six-entry high-score table and the current level in MIDP record stores, using a store
 * named "rms" for scores and one named "level" for the level. saveScores sorts the name and score
 * arrays in place, writes each entry as an int followed by a UTF string, and stores the bytes as
 * the single record of that store. loadScores reads the same pairs back in the same order. The
 * level methods do the same with one int. All methods share the static store, stream and buffer
 * fields, so calls should not overlap.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class GameStorage
{
	/**
	 * Default names, in the same positions as the zero scores below; loadScores overwrites both
	 * once a record exists.
	 */
	public static String[] names = new String[] { "A", "B", "C", "D", "E", "F" };

	public static int[] scores = new int[]
	{ 0, 0, 0, 0, 0, 0 };

	// Sorts scores from highest to lowest, keeping each name with its score.
	public static final void sortDescending(String[] names, int[] scores)
	{
		for (int x = 0; x < scores.length - 1; x++)
		{
			for (int y = x + 1; y < scores.length; y++)
			{
				if (scores[x] < scores[y])
				{
					int temp = 0;
					String n = null;

					temp = scores[x];
					scores[x] = scores[y];
					scores[y] = temp;

					n = names[x];
					names[x] = names[y];
					names[y] = n;
				}
			}
		}
	}

	public static RecordStore scoreStore;

	public static RecordStore levelStore;

	public static ByteArrayOutputStream byteOutput;

	public static DataOutputStream dataOutput;

	public static ByteArrayInputStream byteInput;

	public static DataInputStream dataInput;

	public static byte[] recordBytes;

	public static final void saveScores(String[] names, int[] scores)
	{
		try
		{
			scoreStore = RecordStore.openRecordStore("rms", true);
			byteOutput = new ByteArrayOutputStream();
			dataOutput = new DataOutputStream(byteOutput);

			// Sorting before writing means the stored record, and the caller's arrays, are always
			// in descending order.
			sortDescending(names, scores);

			for (int i = 0; i < names.length; i++)
			{
				dataOutput.writeInt(scores[i]);
				dataOutput.writeUTF(names[i]);
			}

			recordBytes = byteOutput.toByteArray();

			// In a new MIDP store the first added record gets ID 1, so updating ID 1 afterwards
			// replaces that single record.
			if (scoreStore.getNumRecords() > 0)
				scoreStore.setRecord(1, recordBytes, 0, recordBytes.length);
			else scoreStore.addRecord(recordBytes, 0, recordBytes.length);

			dataOutput = null;
			byteOutput = null;
		}
		catch (Exception ex)
		{
			System.out.println("Exception caught " + ex);
		}
		finally
		{
			// Closing runs even when writing failed; any error from closing is ignored.
			try
			{
				scoreStore.closeRecordStore();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public static final void loadScores(String[] names, int[] scores)
	{
		try
		{
			scoreStore = RecordStore.openRecordStore("rms", true);

			if (scoreStore.getNumRecords() > 0)
			{
				recordBytes = scoreStore.getRecord(1);
				byteInput = new ByteArrayInputStream(recordBytes);
				dataInput = new DataInputStream(byteInput);

				{
					// Reads the pairs in the order saveScores wrote them; a shorter record throws
					// at end of data, leaving the entries already read in place and the rest
					// unchanged.
					for (int i = 0; i < names.length; i++)
					{
						scores[i] = dataInput.readInt();
						names[i] = dataInput.readUTF();
					}
				}

				dataInput = null;
				byteInput = null;
			}

			scoreStore.closeRecordStore();
		}
		catch (Exception ex)
		{
			System.out.println("Exception caught " + ex);
		}
	}

	/**
	 * Starts at 1 and keeps that value until loadLevel finds a stored record.
	 */
	public static int level = 1;

	public static final void saveLevel()
	{
		try
		{
			levelStore = RecordStore.openRecordStore("level", true);
			byteOutput = new ByteArrayOutputStream();
			dataOutput = new DataOutputStream(byteOutput);

			dataOutput.writeInt(level);

			recordBytes = byteOutput.toByteArray();

			if (levelStore.getNumRecords() > 0)
				levelStore.setRecord(1, recordBytes, 0, recordBytes.length);
			else levelStore.addRecord(recordBytes, 0, recordBytes.length);

			dataOutput = null;
			byteOutput = null;
		}
		catch (Exception ex)
		{
			System.out.println("Exception caught " + ex);
		}
		finally
		{
			try
			{
				levelStore.closeRecordStore();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public static final void loadLevel()
	{
		try
		{
			levelStore = RecordStore.openRecordStore("level", true);

			if (levelStore.getNumRecords() > 0)
			{
				recordBytes = levelStore.getRecord(1);
				byteInput = new ByteArrayInputStream(recordBytes);
				dataInput = new DataInputStream(byteInput);

				{
					level = dataInput.readInt();
				}

				dataInput = null;
				byteInput = null;
			}

			levelStore.closeRecordStore();
		}
		catch (Exception ex)
		{
			System.out.println("Exception caught " + ex);
		}
	}
}
