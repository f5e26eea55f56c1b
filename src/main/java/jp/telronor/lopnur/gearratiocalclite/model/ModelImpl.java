/*
 * Implements the model on top of ORMLite DAOs taken from the database helper, and reports changes
 * through java.util.Observable. A parts row and its PartsDetails rows are stored separately and
 * joined by parts_id. Every read therefore attaches the details list by hand, and every write
 * keeps the two tables in step. Assemblage rows are either the one Current row or Collection
 * entries that point to a chainwheel, a sprocket and a tire. Write operations post their
 * notification through a Handler, so observers run later on that handler's thread and not inside
 * the calling method.
 */
package jp.telronor.lopnur.gearratiocalclite.model;

import android.os.Handler;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.db.Assemblages.AssemblagesType;
import jp.telronor.lopnur.gearratiocalclite.db.DatabaseHelper;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.db.Parts.PartsType;
import jp.telronor.lopnur.gearratiocalclite.db.PartsDetails;

class ModelImpl extends Observable implements Model {
	
	private DatabaseHelper helper; 
	
	/**
	 * Created when the object is constructed, so it binds to the Looper of the constructing
	 * thread; Android's no-argument Handler constructor throws on a thread without a Looper. All
	 * observer callbacks are delivered on that thread.
	 */
	private Handler handler = new Handler();
	
	public ModelImpl(DatabaseHelper helper) {
		this.helper = helper;
	}

	@Override
	public Parts getPartsById(PartsType type, int id) {
		try {
			Dao<Parts, Integer> partsDao = helper.getPartsDao();
			Dao<PartsDetails, Integer> partsDetailsDao = helper.getPartsDetailsDao();
			
			Parts parts = partsDao.queryForId(id);
			// The details are loaded with a separate query by parts_id. A missing id returns null,
			// and so does an SQLException.
			if (parts != null) {
				List<PartsDetails> pldList = 
					partsDetailsDao.queryForEq("parts_id", parts.getId());
				parts.setDetails(pldList);
			}
			return parts;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
		
	
	@Override
	public List<Parts> getParts(PartsType type, Filter filter) {
		try {
			Dao<Parts, Integer> partsDao = helper.getPartsDao();
			QueryBuilder<Parts, Integer> qb = partsDao.queryBuilder();
			Where<Parts, Integer> qbWhere = qb.where().eq("type", type.getIntValue());
			switch (filter) {
			case Custom:
				qbWhere.and().eq("custom", true);
				break;
			case Standard:
				qbWhere.and().eq("custom", false);
				break;
			case All:
				break;
			}
			// The type condition is always applied, and the filter switch may AND a custom-flag
			// condition onto it before the query runs. Each returned part then costs one more
			// query for its details. On SQLException the method returns null rather than an empty
			// list.
			List<Parts> partsList = partsDao.query(qb.prepare());
			if (!partsList.isEmpty()) {
				Dao<PartsDetails, Integer> partsDetailsDao = helper.getPartsDetailsDao();
				for (Parts parts : partsList) {
					List<PartsDetails> pldList = 
						partsDetailsDao.queryForEq("parts_id", parts.getId());
					parts.setDetails(pldList);
				}
			}
			return partsList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * For every PartsType, re-reads the referenced part row and attaches its details in place. It
	 * mutates and returns the same object, so calculate() can read the detail values afterwards.
	 */
	private Assemblages refreshAssemblages(Assemblages assemblages) throws SQLException {
		Dao<Parts, Integer> partsDao = helper.getPartsDao();
		Dao<PartsDetails, Integer> partsDetailsDao = helper.getPartsDetailsDao();
		for (PartsType t : PartsType.values()) {
			Parts parts = assemblages.getParts(t);
			partsDao.refresh(parts);
			List<PartsDetails> pldList = 
				partsDetailsDao.queryForEq("parts_id", parts.getId());
			parts.setDetails(pldList);
		}
		return assemblages;
	}
	
	@Override
	public Assemblages getCurrentAssemblage() {
		try {
			Dao<Assemblages, Integer> assemblagesDao = helper.getAssemblagesDao();
			
			// Only the first row of type Current is used, and it is returned with its parts fully
			// loaded.
			Assemblages current = assemblagesDao.queryForFirst(
				assemblagesDao.queryBuilder().where().eq("type", AssemblagesType.Current.getIntValue()).prepare());
			return refreshAssemblages(current);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void setCurrentAssemblage(Assemblages assemblages) {
		try {
			// A Collection entry is never turned into the current assemblage itself. Its three
			// parts and its name are copied onto the stored Current row, so exactly that row is
			// updated and the collection entry stays unchanged.
			if (AssemblagesType.Collection == assemblages.getType()) {
				Assemblages current = getCurrentAssemblage();
				current.setChainwheel(assemblages.getChainwheel());
				current.setSprocket(assemblages.getSprocket());
				current.setTire(assemblages.getTire());
				current.setName(assemblages.getName());
				assemblages = current;
			}
			
			Dao<Assemblages, Integer> assemblagesDao = helper.getAssemblagesDao();
			
			assemblages.setTimestamp(new Date(System.currentTimeMillis()));
			
			assemblagesDao.update(assemblages);
			final Assemblages displayAssemblages = assemblages;
			handler.post(new Runnable() {
				public void run() {
					// Observable.notifyObservers does nothing unless the changed flag is set, and
					// it clears the flag afterwards, so setChanged must come first in each posted
					// task.
					ModelImpl.this.setChanged();
					notifyObservers(NotificationDataImpl.makeToUpdateCurrent(displayAssemblages));
				}
			});
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean hasInner(Assemblages assemblages) {
		// The chainwheel detail entries are the rings in order outer, center, inner. More than two
		// entries means an inner ring exists; for example, three entries gives true.
		return assemblages.getChainwheel().getDetails().size() > 2;
	}

	private static List<GearRatio> calculateForGear(PartsDetails anyChainwheel, Parts sprockets, Parts tire) {
		List<GearRatio> list = new ArrayList<GearRatio>();
		
		double tireValue = tire.getDetails().get(0).getParam();
		
		for (PartsDetails sprocket : sprockets.getDetails()) {
			// One entry per sprocket detail. With a ring of 52, a sprocket of 13 and a tire value
			// of 2100, gear is 52 / 13 = 4.0 and rpm is 2100 * 4.0 / 1000.0 = 8.4.
			double gear = anyChainwheel.getParam() / sprocket.getParam();
			double rpm = tireValue * gear / 1000.0;
			
			list.add(new GearRatioImpl(rpm, gear));
		}

		// Sorts ascending by gear with an explicit three-way compare, so equal gears compare as 0.
		Collections.sort(list, new Comparator<GearRatio>() {
			@Override
			public int compare(GearRatio lhs, GearRatio rhs) {
				double diff = lhs.getGear() - rhs.getGear();
				if (diff == 0) {
					return 0;
				} else if (diff > 0) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		return list;
	}
	
	@Override
	public Spreadsheets calculate(Assemblages assemblage) {
		
		// The chainwheel needs at least two details and the tire at least one, otherwise get(1) or
		// get(0) throws. The Inner list is present only when hasInner is true, and the sprocket
		// count is passed along with the map.
		Map<GearKind, List<GearRatio>> results = new HashMap<GearKind, List<GearRatio>>();
		
		// Outer
		results.put(GearKind.Outer, calculateForGear(assemblage.getChainwheel().getDetails().get(0),
			assemblage.getSprocket(), assemblage.getTire()));
		// Center
		results.put(GearKind.Center, calculateForGear(assemblage.getChainwheel().getDetails().get(1),
			assemblage.getSprocket(), assemblage.getTire()));
		// Inner
		if (hasInner(assemblage)) {
			results.put(GearKind.Inner, calculateForGear(assemblage.getChainwheel().getDetails().get(2),
				assemblage.getSprocket(), assemblage.getTire()));
		}

		return new SpreadsheetsImpl(results, assemblage.getSprocket().getDetails().size());
	}
	
	@Override
	public void addOrReplaceCollection(Assemblages assemblages, String name) {
		try {
			Dao<Assemblages, Integer> assemblagesDao = helper.getAssemblagesDao();
			
			// An existing entry is matched by its three part ids plus the Collection type, so
			// saving the same combination again renames and re-timestamps it instead of adding a
			// duplicate.
			Assemblages item = getCollectionItem(assemblages);
			
			if (item != null) {
				// UPDATE
				item.setName(assemblages.getName());
				item.setTimestamp(new Date(System.currentTimeMillis()));
				item.setName(name);
				assemblagesDao.update(item);
			} else {
				// CREATE
				Assemblages newItem = new Assemblages(
					AssemblagesType.Collection,
					assemblages.getChainwheel(), 
					assemblages.getSprocket(), 
					assemblages.getTire());
				
				newItem.setName(name);
				assemblagesDao.create(newItem);
			}
			
			handler.post(new Runnable() {
				public void run() {
					ModelImpl.this.setChanged();
					// getCollection() is called when the task runs, so observers receive the list
					// as stored at that moment, reloaded with its parts.
					notifyObservers(NotificationDataImpl.makeToUpdateCollection(getCollection()));
				}
			});
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void deleteCollection(Assemblages assemblages) {
		try {
			Dao<Assemblages, Integer> assemblagesDao = helper.getAssemblagesDao();
			
			// If no matching entry exists, nothing is deleted, but observers are still sent the
			// refreshed collection.
			Assemblages item = getCollectionItem(assemblages);
			if (item != null) {
				assemblagesDao.delete(item);
			}
			
			handler.post(new Runnable() {
				public void run() {
					ModelImpl.this.setChanged();
					notifyObservers(NotificationDataImpl.makeToUpdateCollection(getCollection()));
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public List<Assemblages> getCollection() {
		try {
			Dao<Assemblages, Integer> assemblagesDao = helper.getAssemblagesDao();
			
			List<Assemblages> list = 
				assemblagesDao.query(
					assemblagesDao.queryBuilder().where().eq("type", AssemblagesType.Collection.getIntValue()).prepare());
			
			for (Assemblages a : list) {
				refreshAssemblages(a);
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// On SQLException this method returns an empty list, whereas getParts returns null.
		return Collections.emptyList();
	}

	@Override
	public boolean hasCollection(Assemblages assemblages) {
		try {
			Assemblages a = getCollectionItem(assemblages);
			return a != null ? true : false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private Assemblages getCollectionItem(Assemblages assemblages) throws SQLException{
		Dao<Assemblages, Integer> assemblagesDao = helper.getAssemblagesDao();
		return assemblagesDao.queryForFirst(
			assemblagesDao.queryBuilder().where().eq("chainwheel_id", assemblages.getChainwheel().getId())
				.and().eq("sprocket_id", assemblages.getSprocket().getId())
				.and().eq("tire_id", assemblages.getTire().getId())
				.and().eq("type", AssemblagesType.Collection.getIntValue())
				.prepare());
	}
	
	@Override
	public void addOrReplaceParts(Parts parts, List<Double> params) {
		try {
			Dao<Parts, Integer> partsDao = helper.getPartsDao();
			Dao<PartsDetails, Integer> partsDetailsDao = helper.getPartsDetailsDao();
			// An id of 0 marks a part that has not been stored yet. For a stored part, all its old
			// details are deleted before the row is updated, so the new params replace them
			// instead of being added to them.
			if (parts.getId() != 0) {
				DeleteBuilder<PartsDetails, Integer> deleteBuilder = partsDetailsDao.deleteBuilder();
				deleteBuilder.where().eq("parts_id", parts.getId());
				partsDetailsDao.delete(deleteBuilder.prepare());
				partsDao.update(parts);
			} else {
				partsDao.create(parts);
			}
			// One detail row is created for each param, in list order. An empty list leaves the
			// part with no details.
			for (double param : params) {
				partsDetailsDao.create(new PartsDetails(parts, param));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void deleteParts(Parts parts) {
		// Only custom parts can be deleted; for other parts the call does nothing.
		if (parts.isCustom()) {
			try {
				Dao<Assemblages, Integer> assemblagesDao = helper.getAssemblagesDao();
				DeleteBuilder<Assemblages, Integer> asmDeleter = assemblagesDao.deleteBuilder();
				
				// Every assemblage row that references the part through the column matching its
				// type is removed, whatever that row's type.
				switch (parts.getType()) {
				case ChainWheel:
					asmDeleter.where().eq("chainwheel_id", parts.getId());
					break;
				case Sprocket:
					asmDeleter.where().eq("sprocket_id", parts.getId());
					break;
				case Tire:
					asmDeleter.where().eq("tire_id", parts.getId());
					break;
				}
				// Rows are deleted in the order assemblages, then details, then the part itself,
				// so no remaining row refers to a deleted part.
				assemblagesDao.delete(asmDeleter.prepare());
				
				Dao<Parts, Integer> partsDao = helper.getPartsDao();
				Dao<PartsDetails, Integer> partsDetailsDao = helper.getPartsDetailsDao();
				
				DeleteBuilder<PartsDetails, Integer> deleteBuilder = partsDetailsDao.deleteBuilder();
				deleteBuilder.where().eq("parts_id", parts.getId());
				partsDetailsDao.delete(deleteBuilder.prepare());
				partsDao.delete(parts);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void notify(final NotificationData.Kind kind, final Object data) {
		// Wraps any kind and payload without touching the database, and delivers them on the
		// handler thread like the built-in notifications.
		final NotificationData notification = new NotificationDataImpl(kind, data);
		handler.post(new Runnable() {
			public void run() {
				ModelImpl.this.setChanged();
				notifyObservers(notification);
			}
		});
	}


	/**
	 * A kind paired with an untyped payload. The factories fix the pairing: UpdateCurrent carries
	 * an Assemblages and UpdateCollection carries a List of Assemblages.
	 */
	private static class NotificationDataImpl implements NotificationData {
		public static NotificationData makeToUpdateCurrent(Assemblages assemblages) {
			return new NotificationDataImpl(
				NotificationData.Kind.UpdateCurrent, 
				assemblages);
		}

		public static NotificationData makeToUpdateCollection(List<Assemblages> list) {
			return new NotificationDataImpl(
				NotificationData.Kind.UpdateCollection, 
				list);
		}

		public static NotificationData makeToUpdateParts(List<Parts> list) {
			return new NotificationDataImpl(
				NotificationData.Kind.UpdateParts, 
				list);
		}
		
		private final NotificationData.Kind kind;
		
		private final Object data;
		
		private NotificationDataImpl(Kind kind, Object data) {
			super();
			this.kind = kind;
			this.data = data;
		}

		@Override
		public NotificationData.Kind getKind() {
			return kind;
		}

		@Override
		public Object getData() {
			return data;
		}
	}
}
